/*
 * Shows the shared OK string for the given language. The RowScope receiver means it can be called
 * only within a Row's content.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.WeddingPlanOkButtonLabel(language: AppLanguage) {
    L10nText(R.string.common_ok, language = language)
}
