/*
 * Shows the order-creation form for one host. The host id and a display name are read from the
 * route arguments, the name is defaulted when blank, and both go to HostOrderCreateScreen, whose
 * callbacks pop back or move to the orders list.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.HostOrderCreateScreen

internal class HomeScreenHostOrderCreateContent(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Nothing is shown when the entry carries no arguments.
        val argId = backStackEntry.arguments?.getInt("hostId") ?: return
        // Falls back to "#<hostId>" when no usable name was passed.
        val argNumber = backStackEntry.arguments?.getString("name").orEmpty().ifBlank {
            "#$argId"
        }
        // For host 12 with a missing or whitespace-only name, the screen receives "#12"; a
        // non-blank name passes through unchanged.
        HostOrderCreateScreen(
            hostId = argId,
            hostName = argNumber,
            language = language,
            onBack = { navController.popBackStack() },
            onOrdersClick = {
                navController.navigate("my_host_orders") {
                    // When host_market is on the back stack, entries above it, including this
                    // form, are removed but host_market itself is kept, so back from the orders
                    // list lands on the market.
                    popUpTo("host_market") { inclusive = false }
                    launchSingleTop = true
                }
            },
        )
    }
}
