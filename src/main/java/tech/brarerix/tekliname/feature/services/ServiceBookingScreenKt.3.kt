package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

// Date section: with available dates, a read-only field that opens a dropdown
// of those dates; without them, a free-text field for the date.

@Composable
private fun datePicker(
    language: AppLanguage,
    availableDates: List<String>,
    selectedDate: String,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onSelect: (String) -> Unit,
) {
    L10nText(R.string.service_booking_date_section, language = language, style = MaterialTheme.typography.titleSmall)
    // With no dates offered, typed text goes to onSelect as entered, without any check.
    if (availableDates.isEmpty()) {
        OutlinedTextField(
            value = selectedDate,
            onValueChange = onSelect,
            label = { L10nText(R.string.service_booking_date_hint, language = language) },
            modifier = Modifier.fillMaxWidth(),
            readOnly = false,
            singleLine = true,
        )
    } else {
        Box(modifier = Modifier.fillMaxWidth()) {
            // Read-only with a no-op onValueChange, so the value changes only through a dropdown
            // pick.
            OutlinedTextField(
                value = selectedDate,
                onValueChange = {},
                label = { L10nText(R.string.service_booking_date_label, language = language) },
                modifier = Modifier.fillMaxWidth(),
                readOnly = true,
            )
            // 点击这里打开下拉，覆盖在 OutlinedTextField 上层。
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable { onExpandedChange(true) },
            )
            // Open state is owned by the caller. The menu anchors to the enclosing Box, and
            // tapping outside requests false.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { onExpandedChange(false) },
            ) {
                // An item click only calls onSelect, so the menu stays open unless the caller sets
                // expanded to false. Each item shows the weekLabel text but passes the raw date
                // string.
                availableDates.forEach { week ->
                    DropdownMenuItem(
                        text = { Text(weekLabel(week, language)) },
                        onClick = { onSelect(week) },
                    )
                }
            }
        }
    }
}
