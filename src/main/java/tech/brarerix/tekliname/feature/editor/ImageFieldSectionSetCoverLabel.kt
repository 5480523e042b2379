package tech.brarerix.tekliname.feature.editor

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/**
 * Shows a text label holding the editor_set_cover string, resolved for the given app language
 * through WeddingPlanStringRes.
 */
@Composable
internal fun ImageFieldSectionSetCoverLabel(language: AppLanguage) {
    Text(WeddingPlanStringRes.get(R.string.editor_set_cover, language))
}
