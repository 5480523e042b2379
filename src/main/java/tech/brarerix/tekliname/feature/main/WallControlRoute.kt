/*
 * Opens wall control for the "invitationId" argument with an optional starting tab. Its setup
 * action goes to the wall setup route for the id the screen reports.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.WallControlScreen

/** Управление стеной; пустая вкладка "tab" передаётся как null. */
internal class WallControlRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Only a missing arguments bundle returns early. An absent key reads as 0 through getInt.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        // A missing, empty or whitespace-only value such as "" or " " becomes null, so the screen
        // sees a single "no tab" case.
        val tab = entry.arguments?.getString("tab")?.takeIf { it.isNotBlank() }
        WallControlScreen(
            invitationId = invitationId,
            language = language,
            initialTab = tab,
            onBack = { navController.popBackStack() },
            onSetup = { id -> navController.navigate("wall/setup/$id") },
        )
    }
}
