/*
 * Shows the localized skip-segment string for the given language without passing a style. The
 * RowScope receiver allows calls only inside a Row.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.WeddingPlanSkipSegmentText(language: AppLanguage) {
    L10nText(R.string.wedding_plans_skip_segment, language = language)
}
