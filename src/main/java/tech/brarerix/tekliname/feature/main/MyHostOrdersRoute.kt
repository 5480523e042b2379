/*
 * Shows the user's host order list. Back pops the current entry, and the market action navigates
 * to the host_market route.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.MyHostOrdersScreen

/** "Мои заказы на площадках": список ордеров с переходом на маркет хостов. */
internal class MyHostOrdersRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        // With no popUpTo set, going to the market pushes a new host_market entry on top instead
        // of returning to an earlier one.
        MyHostOrdersScreen(
            language = language,
            onBack = { navController.popBackStack() },
            onGoToMarket = { navController.navigate("host_market") },
        )
    }
}
