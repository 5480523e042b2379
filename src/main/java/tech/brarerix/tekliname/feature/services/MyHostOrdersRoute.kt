/*
 * Shows the host orders screen in the given language and turns its callbacks into navigation: Back
 * pops this entry and the market action pushes host_market.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.MyHostOrdersScreen

internal class MyHostOrdersRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    /**
     * Neither backStackEntry nor animatedScope is read, so the screen depends only on the language
     * and controller given at construction.
     */
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // "Find a host" pushes host_market on top without popping this screen, so Back
        // returns here.
        MyHostOrdersScreen(
            language = language,
            onBack = { navController.popBackStack() },
            onGoToMarket = { navController.navigate("host_market") },
        )
    }
}
