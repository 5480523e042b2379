/*
 * Shows the host detail destination: the host id read from the back-stack entry goes to
 * HostDetailScreen, and its callbacks either pop back or open the order-creation route.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.HostDetailScreen

internal class HomeScreenHostDetailContent(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Nothing is shown when the entry carries no arguments.
        val argId = backStackEntry.arguments?.getInt("hostId") ?: return
        // The second order-create value is encoded with Uri.encode, so spaces, slashes or question
        // marks cannot break the name query parameter of the host_order_create route.
        HostDetailScreen(
            hostId = argId,
            language = language,
            onBack = { navController.popBackStack() },
            onOrderCreate = { hostId, number ->
                navController.navigate("host_order_create/$hostId?name=${android.net.Uri.encode(number)}")
            },
        )
    }
}
