/*
 * Shows a read-only outlined text field holding a date string and opens a Material date picker
 * dialog when the field or its calendar button is tapped. The dialog starts on the date parsed
 * from the current value, or on the current time when parsing fails, and confirming writes the
 * formatted selection back through onValueChange. The showPicker flag is the only state shared by
 * the field, the press listener and the dialog.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

@Composable
fun WeddingPlanDateField(
    value: String,
    onValueChange: (String) -> Unit,
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: @Composable (() -> Unit)? = null,
) {
    // Remembered across recompositions; the dialog is composed only while this is true.
    var showPicker by remember { mutableStateOf(false) }
    // Shared with the text field so a released press on the field itself opens the picker; with
    // indication null, a tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on enabled so the collector restarts with the current flag, and a release seen while
    // disabled does not open the dialog.
    LaunchedEffect(interactionSource, enabled) {
        interactionSource.interactions.collect {
            if (enabled && it is PressInteraction.Release) showPicker = true
        }
    }

    // The empty onValueChange and readOnly mean the text changes only through the dialog's confirm
    // button.
    OutlinedTextField(
        value = value,
        onValueChange = {},
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
            ) { showPicker = true },
        enabled = enabled,
        readOnly = true,
        label = label,
        leadingIcon = leadingIcon,
        trailingIcon = {
            IconButton(
                onClick = { if (enabled) showPicker = true },
                enabled = enabled,
            ) {
                Icon(
                    Icons.Rounded.CalendarMonth,
                    contentDescription = null,
                )
            }
        },
        singleLine = true,
        interactionSource = interactionSource,
    )

    if (showPicker) {
        // A blank or unparseable value gives null here, so the picker falls back to the current
        // time; rememberDatePickerState keeps its first selection while the dialog stays open.
        val initialMillis = WeddingPlanDateFormat.parseMillis(value)
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = initialMillis ?: System.currentTimeMillis(),
        )
        // Dismissing or tapping İptal only hides the dialog; confirming with nothing selected
        // passes null, which format turns into an empty string.
        DatePickerDialog(
            onDismissRequest = { showPicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        onValueChange(WeddingPlanDateFormat.format(pickerState.selectedDateMillis))
                        showPicker = false
                    },
                ) { Text("Tamam") }
            },
            dismissButton = {
                TextButton(onClick = { showPicker = false }) { Text("İptal") }
            },
        ) {
            DatePicker(state = pickerState)
        }
    }
}
