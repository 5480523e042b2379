/*
 * Shows one RSVP option's text, taken from option.label for the given language and drawn through
 * AppText in the theme's labelLarge style.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.RsvpResponse
import tech.brarerix.tekliname.ui.AppText

internal class RsvpOptionLabelContent(
    private val option: RsvpResponse,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        AppText(
            text = option.label(language),
            language = language,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
