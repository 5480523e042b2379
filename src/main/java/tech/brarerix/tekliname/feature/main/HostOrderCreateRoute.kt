/*
 * Opens order creation for the host given by the "hostId" and "name" arguments, with a numbered
 * label when no name arrived. When the order is done, it goes to the user's order list and clears
 * the back stack down to the host market first.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.HostOrderCreateScreen

/** Экран создания ордера у хоста. */
internal class HostOrderCreateRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // The early return only happens when there is no arguments bundle. Bundle.getInt gives 0
        // for an absent key.
        val hostId = entry.arguments?.getInt("hostId") ?: return
        val rawName = entry.arguments?.getString("name").orEmpty()
        // An absent or blank name falls back to "#" plus the id, so host 42 is labelled "#42".
        val hostName = rawName.ifBlank { "#$hostId" }
        HostOrderCreateScreen(
            hostId = hostId,
            hostName = hostName,
            language = language,
            onBack = { navController.popBackStack() },
            onDone = {
                // После создания ордера ведём к списку ордеров.
                navController.navigate("my_host_orders") {
                    // Снимаем со стека всё выше host_market, сам маркет остаётся.
                    popUpTo("host_market") { inclusive = false }
                    // popUpTo removes every entry above host_market and keeps the market itself.
                    // launchSingleTop stops a second my_host_orders from being pushed if one is
                    // already on top.
                    launchSingleTop = true
                }
            },
        )
    }
}
