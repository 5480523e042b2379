/*
 * Shows the order list as a navigation destination and turns its two open actions into routes on
 * the held controller: one for order tracking and one for a walk-in session.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.orders.OrdersListScreen

internal class ProfileOrdersDestination(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Each inserted value is URI-encoded, so a code or token containing '/' cannot split into
        // extra path segments. The walk-in route puts the public token before the guest token.
        OrdersListScreen(
            language = language,
            onOpenOrderTracking = { orderCode ->
                navController.navigate("orders/detail/${Uri.encode(orderCode)}")
            },
            onOpenWalkInSession = { publicToken, guestToken ->
                navController.navigate("walk_in_session/${Uri.encode(publicToken)}/${Uri.encode(guestToken)}")
            },
        )
    }
}
