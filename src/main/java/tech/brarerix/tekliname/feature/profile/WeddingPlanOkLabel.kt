/*
 * Shows the shared localized OK text in the given language; the RowScope receiver means it can
 * only be called from row content, such as a button's content slot.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
private fun RowScope.WeddingPlanOkLabel(language: AppLanguage) {
    L10nText(R.string.common_ok, language = language)
}
