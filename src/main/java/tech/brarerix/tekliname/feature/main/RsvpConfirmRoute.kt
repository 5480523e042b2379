/*
 * Shows the RSVP confirmation for the invitation named by the back-stack entry and forwards the
 * nullable user profile. Unlike the gift and public routes it takes no login callback, and going
 * back pops the entry.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.rsvp.RsvpConfirmScreen

internal class RsvpConfirmRoute(
    private val language: AppLanguage,
    private val user: UserProfileDto?,
    private val navController: NavHostController ) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Missing arguments end composition here with nothing drawn.
    val invitationId = entry.arguments?.getInt("invitationId") ?: return
    RsvpConfirmScreen(
        invitationId = invitationId,
        language = language,
        user = user,
        onBack = { navController.popBackStack() })
  }
}
