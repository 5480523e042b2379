/*
 * Draws the host dashboard for the invitation whose integer id comes from the back stack entry's
 * arguments.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.InvitationHostDashboardScreen

internal class InvitationHostDashboardRoute(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Bundle.getInt yields 0 for a missing key, so only a null arguments bundle returns early.
        val invitationId =
            entry.arguments?.getInt("invitationId") ?: return
        InvitationHostDashboardScreen(invitationId = invitationId, language = language)
    }
}
