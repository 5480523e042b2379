/*
 * Composable row content that shows the shared cancel string resource, rendered by L10nText in the
 * language passed in.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
fun RowScope.WeddingPlanSegmentBookCancelLabel(language: AppLanguage) {
    L10nText(R.string.common_cancel, language = language)
}
