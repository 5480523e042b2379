/*
 * Decodes the order id from the entry and shows it as the user's own order. When the screen
 * creates a walk-in session, it navigates there with both tokens.
 */
package tech.brarerix.tekliname.feature.home

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.orders.OrderDetailScreen

// Order detail; the order id arrives URI-encoded in the route.
internal class OrderDetailRoute(private val language: AppLanguage, private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing arguments bundle or orderId skips rendering entirely.
        val orderId = entry.arguments?.getString("orderId")?.let { Uri.decode(it) } ?: return
        // Each token is encoded on its own so that a character like / (sent as %2F) stays inside
        // its own path segment.
        OrderDetailScreen(
            orderId = orderId,
            language = language,
            isOwnOrder = true,
            onSessionCreated = { publicToken, guestToken ->
                navController.navigate("walk_in_session/${Uri.encode(publicToken)}" + "/${Uri.encode(guestToken)}")
            })
    }
}
