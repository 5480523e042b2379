/*
 * Shows the localized skip-confirmation string for the given language. Its RowScope receiver means
 * it can be called only within a Row's content.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.WeddingPlanSkipConfirmText(language: AppLanguage) {
    L10nText(R.string.wedding_plans_skip_confirm, language = language)
}
