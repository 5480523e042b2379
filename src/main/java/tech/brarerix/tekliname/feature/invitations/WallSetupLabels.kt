/*
 * Small composables that supply the localized text of the wall setup screen's buttons and its
 * refresh icon. Three of them are RowScope extensions, so they can only be called inside a
 * button's row content.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

// Button labels and the icon of the wall setup screen (WallSetupBoxContent).

@Composable
internal fun RowScope.WallCopyLinkLabel(language: AppLanguage) {
    WText(WallDisplayL10n.copy(language), language = language)
}

@Composable
internal fun WallSetupIcon() {
    Icon(Icons.Default.Refresh, contentDescription = null)
}

@Composable
internal fun RowScope.WallProgramLabel(language: AppLanguage) {
    WText(WallDisplayL10n.programOpen(language), language = language)
}

/** The preset chip's label, already localized by the caller. */
@Composable
internal fun WallPresetLabel(label: String) {
    // Unlike its neighbours, this one takes no language and renders the string through plain Text.
    Text(label)
}

@Composable
internal fun RowScope.WallInviteRefreshLabel(language: AppLanguage) {
    WText(WallDisplayL10n.inviteRefresh(language), language = language)
}
