/*
 * Shows a text label holding the editor_use_current_location string, resolved for the given app
 * language through WeddingPlanStringRes.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

@Composable
internal fun LocationInfoSectionUseCurrentLabel(language: AppLanguage) {
    Text(WeddingPlanStringRes.get(R.string.editor_use_current_location, language))
}
