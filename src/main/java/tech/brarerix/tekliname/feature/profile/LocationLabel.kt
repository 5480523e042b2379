/*
 * Displays the location label string through L10nText in the given language, and can be called
 * from any composable scope.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun LocationLabel(language: AppLanguage) {
    L10nText(R.string.wedding_plans_location_text, language = language)
}
