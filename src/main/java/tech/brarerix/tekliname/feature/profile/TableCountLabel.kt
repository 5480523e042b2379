/*
 * Displays the table-count label string in the chosen language through L10nText, with no Row
 * receiver required.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun TableCountLabel(language: AppLanguage) {
    L10nText(R.string.wedding_plans_table_count, language = language)
}
