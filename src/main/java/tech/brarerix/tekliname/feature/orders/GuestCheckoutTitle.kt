/*
 * Supplies the top bar title as localized text in the given language, with no state of its own.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun GuestCheckoutTitle(
    language: AppLanguage,
) {
    L10nText(R.string.guest_checkout_title, language = language)
}
