/*
 * Renders a session chip's time string unchanged as themed text, and passes the language on to
 * ThemedText.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.booking.RefSessionChip
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun ChipTimeLabel(
    chip: RefSessionChip,
    language: AppLanguage,
) {
    ThemedText(text = chip.time, language = language)
}
