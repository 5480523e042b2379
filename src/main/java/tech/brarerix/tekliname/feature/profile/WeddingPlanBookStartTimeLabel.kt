/*
 * Shows the localized book-start-time label for the given language, without passing a style
 * argument.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun WeddingPlanBookStartTimeLabel(language: AppLanguage) {
    L10nText(R.string.wedding_plans_book_start_time, language = language)
}
