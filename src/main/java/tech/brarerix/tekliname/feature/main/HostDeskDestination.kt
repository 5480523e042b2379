/*
 * Wraps the Host Desk screen as a navigation destination and turns each of its callbacks into a
 * back-stack pop or a route push, so the screen itself never touches the controller.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.HostDeskScreen

/**
 * NavHost destination — Host Desk.
 */
internal class HostDeskDestination(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Compose(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        // The setup and control routes take the value each callback receives as their last path
        // segment, while the onboarding route takes no argument.
        HostDeskScreen(
            language = language,
            onClose = { navController.popBackStack() },
            onOpenSetup = { navController.navigate("wall/setup/$it") },
            onOpenControl = { navController.navigate("wall/control/$it") },
            onOpenOnboarding = { navController.navigate("host_onboarding") },
        )
    }
}
