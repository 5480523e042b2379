/*
 * Shows the hide-media label in a button row, with text taken from WallDisplayL10n rather than
 * string resources.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

@Composable
internal fun RowScope.WallProgramMediaHideLabel(wallTextButton: AppLanguage) {
    // WText gets the same language as the lookup.
    WText(WallDisplayL10n.programMediaHide(wallTextButton), wallTextButton)
}
