/*
 * Opens the public view of one invitation from a navigation entry. The invitationId argument is
 * wrapped in a PublicLaunchRoute and handed to the screen together with the full user profile,
 * which may be null for a guest.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.invitations.PublicInvitationScreen

internal class PublicInvitationRoute(
    private val language: AppLanguage,
    private val user: UserProfileDto?,
    private val navController: NavHostController,
    private val onRequestLogin: (() -> Unit)? = null) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // With no arguments bundle nothing is drawn, and a missing key reads as 0.
    val invitationId = entry.arguments?.getInt("invitationId") ?: return
    PublicInvitationScreen(
        route = PublicLaunchRoute(invitationId = invitationId),
        language = language,
        user = user,
        onBack = { navController.popBackStack() },
        onRequestLogin = onRequestLogin)
  }
}
