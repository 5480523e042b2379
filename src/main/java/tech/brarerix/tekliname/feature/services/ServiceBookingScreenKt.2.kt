package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MerchantAppointmentTypeDto
import tech.brarerix.tekliname.ui.ThemedText

// Appointment type picker of the booking screen: a read-only field showing the chosen
// type, with a dropdown menu listing the available types.
@Composable
private fun appointmentTypePicker(
    language: AppLanguage,
    types: List<MerchantAppointmentTypeDto>,
    dto: MerchantAppointmentTypeDto?,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onSelect: (MerchantAppointmentTypeDto?) -> Unit,
) {
    ThemedText(
        text = if (language == AppLanguage.UG) "زاكاز تىپى" else "预约类型",
        style = MaterialTheme.typography.titleSmall,
        language = language,
    )
    // This Box lets the overlay match the field's size.
    Box(Modifier.fillMaxWidth()) {
        // Read-only with a no-op onValueChange, so it only shows a value; with no selection it
        // shows the prompt instead.
        OutlinedTextField(
            value = dto?.displayTitle(language)
                ?: if (language == AppLanguage.UG) "تاللاڭ" else "请选择",
            onValueChange = {},
            readOnly = true,
            modifier = Modifier.fillMaxWidth(),
            label = {
                ThemedText(
                    if (language == AppLanguage.UG) "زاكاز تىپى" else "预约类型",
                    language = language,
                )
            },
        )
        // Transparent overlay that opens the menu when the field is tapped
        Box(Modifier.matchParentSize().clickable { onExpandedChange(true) })
        // Picking an item only calls onSelect and never collapses the menu here; only a dismissal
        // calls onExpandedChange(false), so the caller has to reset expanded itself.
        DropdownMenu(expanded = expanded, onDismissRequest = { onExpandedChange(false) }) {
            // Selects null, which clears the choice and brings back the prompt.
            DropdownMenuItem(text = { ThemedText(if (language == AppLanguage.UG) "تاللاش" else "不指定", language = language) }, onClick = { onSelect(null) })
            // With an empty list, the clearing entry is the only item.
            types.forEach { t ->
                DropdownMenuItem(text = { ThemedText(t.displayTitle(language), language = language) }, onClick = { onSelect(t) })
            }
        }
    }
}
