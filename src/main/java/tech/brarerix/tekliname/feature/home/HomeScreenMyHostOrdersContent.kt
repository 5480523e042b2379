/*
 * Shows the host orders list destination, which reads no route arguments; MyHostOrdersScreen's
 * back callback pops the stack and its market callback pushes host_market.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.MyHostOrdersScreen

internal class HomeScreenMyHostOrdersContent(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The market callback navigates without popUpTo or launchSingleTop, so each trip pushes a
        // new host_market entry on top of this list.
        MyHostOrdersScreen(
            language = language,
            onBack = { navController.popBackStack() },
            onMarketClick = { navController.navigate("host_market") },
        )
    }
}
