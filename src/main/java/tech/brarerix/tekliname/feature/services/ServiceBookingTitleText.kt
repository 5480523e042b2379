/*
 * Draws the service_booking_title string resource through L10nText, so the title's wording lives
 * in resources while the language held at construction is forwarded.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class ServiceBookingTitleText(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        L10nText(
            R.string.service_booking_title,
            language = language,
        )
    }
}
