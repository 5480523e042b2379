/*
 * Shows the host detail screen for the hostId argument of the current back-stack entry and turns
 * its callbacks into navigation. Back pops one entry. Booking pushes host_order_create, with the
 * id as a path segment and the encoded host name as the name query parameter.
 */
package tech.brarerix.tekliname.feature.services

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.HostDetailScreen

/**
 * The host name is URI-encoded so spaces, '?', '&' or '/' in it cannot break the route or its
 * query string.
 */
internal class HostDetailRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Nothing is composed when the entry carries no arguments bundle.
        backStackEntry.arguments?.getInt("hostId")?.let { hostId ->
            HostDetailScreen(
                hostId = hostId,
                language = language,
                onBack = { navController.popBackStack() },
                onBook = { id, name ->
                    navController.navigate("host_order_create/$id?name=${Uri.encode(name)}")
                },
            )
        }
    }
}
