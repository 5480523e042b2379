/*
 * Builds row-scoped button content that shows the common OK string through L10nText. It is
 * identical to WeddingPlanSegmentOkLabel.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal fun WeddingPlanSegmentOkLabel2(language: AppLanguage): @Composable RowScope.() -> Unit = {
    L10nText(resId = R.string.common_ok, language = language)
}
