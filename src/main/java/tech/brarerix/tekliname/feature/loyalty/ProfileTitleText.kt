/*
 * Returns a composable lambda that renders the profile's loyalty-cards title string through
 * L10nText in the given language.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal fun profileTitleText(
    language: AppLanguage,
): @Composable () -> Unit = {
    L10nText(R.string.profile_my_loyalty_cards, language = language)
}
