/*
 * Shows the screen for accepting a wall operator invite, taking the invite code from the route.
 * That screen can ask for login or open wall control for an id it reports, and its login state
 * comes from the user profile fixed at construction.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.invitations.WallOperatorAcceptScreen

internal class WallOperatorAcceptContent(
    private val user: UserProfileDto?,
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val onRequestLogin: () -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Uri.decode turns percent-escapes such as %20 back into characters. A missing argument or
        // bundle becomes an empty string rather than ending composition early, unlike the id-based
        // screens.
        val code = entry.arguments?.getString("code")?.let(Uri::decode).orEmpty()
        // onRequestLogin is passed through unchanged, and onOpenControl(5) navigates to
        // "wall/control/5".
        WallOperatorAcceptScreen(
            inviteCode = code,
            lang = language,
            isLoggedIn = user != null,
            onBack = { navController.popBackStack() },
            onRequestLogin = onRequestLogin,
            onOpenControl = { id ->
                navController.navigate("wall/control/$id")
            }
        )
    }
}
