/*
 * Shows the waitlist screen in the current language. This destination takes no nav controller, so
 * it passes the screen no back or navigation callbacks.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.MyWaitlistScreen

internal class ProfileScreenNavDestination11(
    private val language: AppLanguage,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        MyWaitlistScreen(language)
    }
}
