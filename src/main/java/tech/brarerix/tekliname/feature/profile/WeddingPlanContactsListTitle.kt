/*
 * Shows the heading for the contacts list, drawn with L10nText in the given language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun WeddingPlanContactsListTitle(language: AppLanguage) {
    L10nText(R.string.wedding_plans_contacts_list, language = language)
}
