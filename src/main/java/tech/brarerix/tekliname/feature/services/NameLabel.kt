/*
 * Renders the rsvp_name_label string resource through L10nText for the held language, so its
 * wording lives in resources rather than inline literals.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class NameLabel(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        L10nText(
            R.string.rsvp_name_label,
            language = language,
        )
    }
}
