package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

// Tappable field showing the book start time; opens a 24-hour time picker dialog.
@Composable
private fun BookStartTimePickerField(
    language: AppLanguage,
    raw: String,
    onChanged: (String) -> Unit,
) {
    var open by remember { mutableStateOf(false) }
    // Keyed on raw, so the picker's starting hour and minute follow the latest saved value.
    val initial = remember(raw) { parseBookStartTime(raw) }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
        L10nText(R.string.wedding_plans_book_start_time, language = language)
        // Clipping comes before clickable, so the ripple stays inside the rounded corners and the
        // whole padded area is tappable.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { open = true }
                    .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f))
                    .padding(horizontal = 16.dp, vertical = 16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // A blank value shows the pattern as a placeholder in the muted colour.
            val shown = if (raw.isBlank()) "HH:mm" else raw
            val tint = if (raw.isBlank()) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface
            ThemedText(
                shown,
                language = language,
                style = MaterialTheme.typography.bodyLarge.copy(color = tint),
            )
        }
    }
    if (open) {
        // The picker state is remembered only while the dialog is open, so each opening starts
        // again from the saved value, and a cancelled edit is dropped.
        val state =
            rememberTimePickerState(
                initialHour = initial.first,
                initialMinute = initial.second,
                is24Hour = true,
            )
        // OK writes the time zero-padded as hours:minutes, e.g. hour 9, minute 5 gives "09:05".
        // Cancel and outside dismiss leave the value unchanged.
        AlertDialog(
            onDismissRequest = { open = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        onChanged(
                            "%02d:%02d".format(
                                state.hour,
                                state.minute,
                            ),
                        )
                        open = false
                    },
                ) { L10nText(R.string.common_ok, language = language) }
            },
            dismissButton = {
                TextButton(onClick = { open = false }) { L10nText(R.string.common_cancel, language = language) }
            },
            text = { TimePicker(state = state) },
        )
    }
}
