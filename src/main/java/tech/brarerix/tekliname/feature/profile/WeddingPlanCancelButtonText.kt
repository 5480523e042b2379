/*
 * Shows the shared cancel string, localized for the given language. The RowScope receiver limits
 * calls to a Row's content, though the body uses none of its members.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.WeddingPlanCancelButtonText(language: AppLanguage) {
    L10nText(R.string.common_cancel, language = language)
}
