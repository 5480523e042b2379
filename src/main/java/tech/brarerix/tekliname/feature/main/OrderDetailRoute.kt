/*
 * Shows one order by its id, decoding the id from the route argument and reporting whether a user
 * profile is present. Resuming the order's table moves to a walk-in session path built from two
 * tokens.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.orders.OrderDetailScreen

internal class OrderDetailRoute(
    private val language: AppLanguage,
    private val user: UserProfileDto?,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // If orderId is absent, nothing is drawn.
        val orderId =
            entry.arguments
                ?.getString("orderId")
                ?.let(Uri::decode)
                ?: return
        // Both tokens pass through Uri.encode so that a slash or space inside one stays within its
        // own path segment; a token a/b becomes a%2Fb.
        OrderDetailScreen(
            orderId = orderId,
            language = language,
            isAuthenticated = user != null,
            onResumeTable = { publicToken, guestToken ->
                navController.navigate(
                    "walk_in_session/${Uri.encode(publicToken)}/${Uri.encode(guestToken)}",
                )
            },
        )
    }
}
