/*
 * Opens the walk-in ordering screen for a table, identified by a public token and a guest token
 * read from the route, and returns to the previous entry on back.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.dining.WalkInOrderScreen

internal class WalkInOrderRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Each token goes through Uri.decode to undo the Uri.encode applied when OrderDetailRoute
        // builds a walk_in_session path; if either token is absent, nothing is drawn.
        val publicToken =
            entry.arguments
                ?.getString("publicToken")
                ?.let(Uri::decode)
                ?: return
        val guestToken =
            entry.arguments
                ?.getString("guestToken")
                ?.let(Uri::decode)
                ?: return
        WalkInOrderScreen(
            language = language,
            publicToken = publicToken,
            guestToken = guestToken,
            onBack = { navController.popBackStack() },
        )
    }
}
