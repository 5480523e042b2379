/*
 * Renders the host market screen and maps its callbacks onto routes. Back pops the stack, and
 * choosing a host navigates to host_detail with its integer id in the path, so id 42 becomes
 * host_detail/42. The remaining callback opens my_host_orders.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.HostMarketScreen

internal class ProfileScreenNavDestination109(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        HostMarketScreen(
            language,
            { navController.popBackStack() },
            { hostId: Int -> navController.navigate("host_detail/$hostId") },
            { navController.navigate("my_host_orders") },
        )
    }
}
