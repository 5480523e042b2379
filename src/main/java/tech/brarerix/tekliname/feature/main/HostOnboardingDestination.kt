/*
 * Shows the host onboarding screen as a destination and maps its two exits onto the back stack:
 * closing pops the entry, and opening the desk pops it before pushing the desk route.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.HostOnboardingScreen

/**
 * NavHost destination — Host Onboarding; selesai onboarding diganti dengan Host Desk.
 */
internal class HostOnboardingDestination(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Compose(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        // Popping before navigating takes onboarding off the stack, so going back from the desk
        // skips it.
        HostOnboardingScreen(
            language = language,
            onClose = { navController.popBackStack() },
            onOpenDesk = {
                navController.popBackStack()
                navController.navigate("host_desk")
            },
        )
    }
}
