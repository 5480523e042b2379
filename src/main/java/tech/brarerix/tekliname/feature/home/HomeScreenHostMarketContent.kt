/*
 * Shows the host market destination, which reads no route arguments. HostMarketScreen's callbacks
 * are mapped onto navigation: popping back, opening a host's detail route or opening the
 * my_host_orders route.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.HostMarketScreen

internal class HomeScreenHostMarketContent(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Host ids become path segments, so id 7 navigates to host_detail/7.
        HostMarketScreen(
            language = language,
            onBack = { navController.popBackStack() },
            onHostClick = { id -> navController.navigate("host_detail/$id") },
            onMyOrdersClick = { navController.navigate("my_host_orders") },
        )
    }
}
