/*
 * Adapts a navigation destination to HostMarketScreen. The scope and back-stack entry are ignored.
 * The screen's callbacks become a back pop, a "host_detail/{id}" route built from the chosen id,
 * and the "my_host_orders" route.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.HostMarketScreen

internal class HostMarketRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        HostMarketScreen(
            language,
            { navController.popBackStack() },
            { id: Int -> navController.navigate("host_detail/$id") },
            { navController.navigate("my_host_orders") },
        )
    }
}
