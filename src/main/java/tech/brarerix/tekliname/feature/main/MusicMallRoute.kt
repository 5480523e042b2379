/*
 * Shows the music market, with the logged-in flag taken from whether a user profile was given. The
 * login request callback is passed straight through, and the back stack entry is not read.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.music.MusicMallScreen

/** Музыкальный маркет. */
internal class MusicMallRoute(
    private val language: AppLanguage,
    private val user: UserProfileDto?,
    private val onRequestLogin: () -> Unit,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A null user is shown as logged out. The flag is fixed per route instance because user is
        // a constructor value.
        MusicMallScreen(
            language = language,
            isLoggedIn = user != null,
            onRequestLogin = onRequestLogin,
        )
    }
}
