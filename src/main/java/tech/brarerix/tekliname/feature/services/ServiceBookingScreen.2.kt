package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.BookingSlotOptionDto
import tech.brarerix.tekliname.core.models.MerchantAppointmentTypeDto
import tech.brarerix.tekliname.core.models.TimelineResourceDto
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun timePicker(
    language: AppLanguage,
    slots: List<BookingSlotOptionDto>,
    selectedSlot: BookingSlotOptionDto?,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    value: String,
    onValueChange: (String) -> Unit,
    onSelectSlot: (BookingSlotOptionDto) -> Unit,
) {
    L10nText(R.string.service_booking_time_section, language = language, style = MaterialTheme.typography.titleSmall)
    // Without slots the time is typed in freely; otherwise it is picked from the slot list.
    if (slots.isEmpty()) {
        // Free text is passed on as typed. Nothing here checks its format.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            label = {
                L10nText(R.string.service_booking_time_hint, language = language)
            },
        )
    } else {
        // Until a slot is chosen, the field shows the localized "select" prompt instead of staying
        // blank.
        val displayText = selectedSlot?.displayLabel()
            ?: WeddingPlanStringRes.get(R.string.common_select, language)
        Box(modifier = Modifier.fillMaxWidth()) {
            // Read-only with a no-op onValueChange, so the text changes only when a slot is picked
            // from the menu.
            OutlinedTextField(
                value = displayText,
                onValueChange = {},
                readOnly = true,
                label = {
                    L10nText(R.string.service_booking_time_label, language = language)
                },
                modifier = Modifier.fillMaxWidth(),
            )
            // Drawn after the read-only field so it sits on top and catches taps that the text
            // field would otherwise take. matchParentSize keeps the tap area exactly the size of
            // the field.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .clickable { onExpandedChange(true) },
            )
            // Whether the menu is open is held by the caller. A dismiss reports false. Picking a
            // slot only calls onSelectSlot and never closes the menu here.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { onExpandedChange(false) },
            ) {
                // Items keep the order of the slots list.
                slots.forEach { slot ->
                    DropdownMenuItem(
                        text = {
                            L10nText(slot.displayKey(), *slot.displayArgs(), language = language)
                        },
                        onClick = { onSelectSlot(slot) },
                    )
                }
            }
        }
    }
}

/**
 * Returns tomorrow's date in the device time zone. Calendar.add rolls over month and year ends.
 */
internal fun defaultDateString(): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DATE, 1)
    // Locale.US keeps the digits ASCII whatever the device locale, so the string stays in the
    // fixed yyyy-MM-dd form.
    return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
}

/**
 * Each setter only assigns the state value. Composables reading that state recompose.
 */
internal fun setIndex(state: MutableIntState, value: Int) { state.intValue = value }

private fun setDates(state: MutableState<List<String>>, value: List<String>) { state.value = value }

private fun setDate(state: MutableState<String>, value: String) { state.value = value }

private fun setSlots(state: MutableState<List<BookingSlotOptionDto>>, value: List<BookingSlotOptionDto>) { state.value = value }

private fun setSlot(state: MutableState<BookingSlotOptionDto?>, value: BookingSlotOptionDto?) { state.value = value }

private fun setResources(state: MutableState<List<TimelineResourceDto>>, value: List<TimelineResourceDto>) { state.value = value }

private fun setResource(state: MutableState<TimelineResourceDto?>, value: TimelineResourceDto?) { state.value = value }

private fun setTextValue(state: MutableState<String>, value: String) { state.value = value }

private fun setTextValue2(state: MutableState<String>, value: String) { state.value = value }

private fun setTextValue3(state: MutableState<String>, value: String) { state.value = value }

private fun setTextValue4(state: MutableState<String>, value: String) { state.value = value }

private fun setAppointmentTypes(state: MutableState<List<MerchantAppointmentTypeDto>>, value: List<MerchantAppointmentTypeDto>) { state.value = value }

private fun setAppointmentType(state: MutableState<MerchantAppointmentTypeDto?>, value: MerchantAppointmentTypeDto?) { state.value = value }

private fun setTextValue5(state: MutableState<String>, value: String) { state.value = value }

private fun setTextValue6(state: MutableState<String>, value: String) { state.value = value }

internal fun setTextField(state: MutableState<String>, value: String) { state.value = value }

internal fun setTextFieldValue(state: MutableState<String>, value: String) { state.value = value }
