/*
 * Shows the pre_dining_title string through L10nText, localized for the given language.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun PreDiningTopBarTitle(language: AppLanguage) {
    L10nText(resId = R.string.pre_dining_title, language = language)
}
