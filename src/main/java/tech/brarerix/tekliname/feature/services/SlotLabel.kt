/*
 * Renders a booking slot option as themed text, using the label from the slot's no-argument
 * displayLabel call.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BookingSlotOptionDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun SlotLabel(
    slot: BookingSlotOptionDto,
    language: AppLanguage,
) {
    ThemedText(text = slot.displayLabel(), language = language)
}
