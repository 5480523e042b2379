/*
 * Shows the shared OK label inside a button row, looked up through WeddingPlanStringRes for the
 * AppLanguage passed in.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

@Composable
internal fun RowScope.WallProgramControlOkLabelA(textButton: AppLanguage) {
    // WText receives the same language that was used for the lookup.
    WText(WeddingPlanStringRes.get(R.string.common_ok, textButton), textButton)
}
