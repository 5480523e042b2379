/*
 * Shows the wall control screen for the invitation id from the back-stack entry. Back pops the
 * stack, and a setup request navigates to the wall setup route for the id the screen reports.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.WallControlScreen

internal class WallControlBackstackContent(
    private val language: AppLanguage,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Only a missing arguments bundle returns early, because an absent key reads as 0.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        // For example, onSetup(7) navigates to "wall/setup/7".
        WallControlScreen(
            invitationId = invitationId,
            language = language,
            onBack = { navController.popBackStack() },
            onSetup = { id ->
                navController.navigate("wall/setup/$id")
            }
        )
    }
}
