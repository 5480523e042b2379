/*
 * Shows the order form for the host in the entry's hostId and name arguments, and turns its
 * results into navigation: Back pops one entry, and finishing opens my_host_orders.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.HostOrderCreateScreen

internal class HostOrderCreateRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        backStackEntry.arguments?.getInt("hostId")?.let { hostId ->
            val rawName = backStackEntry.arguments?.getString("name").orEmpty()
            // A missing or blank name falls back to the id, so hostId 42 is shown as "#42".
            val pkgName = rawName.ifBlank { "#$hostId" }
            HostOrderCreateScreen(
                hostId = hostId,
                hostName = pkgName,
                language = language,
                onBack = { navController.popBackStack() },
                onDone = {
                    navController.navigate("my_host_orders") {
                        // Pops the entries above list but keeps list itself, so the finished form
                        // leaves the stack and Back from my_host_orders cannot reopen it.
                        popUpTo("list") { inclusive = false }
                        launchSingleTop = true
                    }
                },
            )
        }
    }
}
