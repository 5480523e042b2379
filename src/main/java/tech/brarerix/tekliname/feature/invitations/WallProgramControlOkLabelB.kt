/*
 * Shows the shared OK label inside a button row, resolved by resource id for the caller's
 * AppLanguage.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

@Composable
private fun RowScope.WallProgramControlOkLabelB(wallTextButton: AppLanguage) {
    // The lookup language is passed on to WText as well.
    WText(WeddingPlanStringRes.get(R.string.common_ok, wallTextButton), wallTextButton)
}
