/*
 * Shows the show-media label in a button row, with text from WallDisplayL10n for the given
 * language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

@Composable
internal fun RowScope.WallProgramMediaShowLabel(wallTextButton: AppLanguage) {
    // The language reaches WText as well as the lookup.
    WText(WallDisplayL10n.programMediaShow(wallTextButton), wallTextButton)
}
