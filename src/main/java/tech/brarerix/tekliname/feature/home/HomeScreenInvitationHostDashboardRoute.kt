/*
 * Shows the host dashboard for the invitation id taken from the entry's arguments. No navigation
 * controller is held, so the screen gets no callbacks for leaving.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.InvitationHostDashboardScreen

class HomeScreenInvitationHostDashboardRoute(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        val arguments = entry.arguments ?: return
        InvitationHostDashboardScreen(
            invitationId = arguments.getInt("invitationId"),
            language = language
        )
    }
}
