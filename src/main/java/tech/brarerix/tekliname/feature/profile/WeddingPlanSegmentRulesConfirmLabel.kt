/*
 * Builds row-scoped button content that shows the localized text for confirming the booking rules,
 * resolved by L10nText for the given language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal fun WeddingPlanSegmentRulesConfirmLabel(language: AppLanguage): @Composable RowScope.() -> Unit = {
    L10nText(resId = R.string.wedding_plans_book_rules_confirm, language = language)
}
