/*
 * Shows the wall hub screen as a destination and turns its callbacks into pushes for the wall
 * setup, control and program routes, or a pop on close. Only the control link can carry an extra
 * tab choice, which it sends as an optional query parameter.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.WallHubScreen

/**
 * NavHost destination — wall hub yang menautkan ke Wall Setup, Wall Control, dan Wall Program.
 */
internal class WallHubDestination(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Compose(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        // A null or blank tab gives the plain control route. Any other tab is URI-encoded first,
        // so an id of 7 with the tab "live feed" becomes wall/control/7?tab=live%20feed.
        WallHubScreen(
            language = language,
            onClose = { navController.popBackStack() },
            onOpenSetup = { navController.navigate("wall/setup/$it") },
            onOpenControl = { id, tab ->
                val route = if (tab.isNullOrBlank()) {
                    "wall/control/$id"
                } else {
                    "wall/control/$id?tab=${Uri.encode(tab)}"
                }
                navController.navigate(route)
            },
            onOpenProgram = { navController.navigate("wall/program/$it") },
        )
    }
}
