/*
 * Shows the manual gift form's event date label, reading the string resource through L10nText in
 * the given language.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun EventDateLabel(language: AppLanguage) {
    L10nText(R.string.manual_gift_event_date, language = language)
}
