/*
 * Renders the rsvp_phone_label string resource through L10nText for the held language, the same
 * pattern as NameLabel with a different resource id.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class PhoneLabel(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        L10nText(
            R.string.rsvp_phone_label,
            language = language,
        )
    }
}
