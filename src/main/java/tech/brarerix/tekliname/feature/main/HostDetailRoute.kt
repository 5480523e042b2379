/*
 * Shows one host's detail screen for the "hostId" back stack argument and turns its booking
 * callback into a navigation to that host's order-creation route, with the host name passed as a
 * query parameter.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.HostDetailScreen

/** Детали хоста → создание ордера у этого хоста. */
internal class HostDetailRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val hostId = entry.arguments?.getInt("hostId") ?: return
        // Uri.encode keeps a name such as "A & B" whole in the "name" query, since a raw "&" or
        // space would split or break it.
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
