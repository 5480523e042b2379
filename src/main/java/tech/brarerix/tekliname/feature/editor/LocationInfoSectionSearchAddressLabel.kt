/*
 * Shows a text label holding the editor_search_address string, resolved for the given app language
 * through WeddingPlanStringRes.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

@Composable
internal fun LocationInfoSectionSearchAddressLabel(language: AppLanguage) {
    Text(WeddingPlanStringRes.get(R.string.editor_search_address, language))
}
