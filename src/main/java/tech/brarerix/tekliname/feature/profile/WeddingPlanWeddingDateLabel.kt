/*
 * Shows the localized wedding-date label for the given language. It has no RowScope receiver, so
 * it is not tied to a Row.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun WeddingPlanWeddingDateLabel(language: AppLanguage) {
    L10nText(R.string.wedding_plans_wedding_date, language = language)
}
