/*
 * Renders the musician onboarding screen with the language, a back callback that pops the stack,
 * and a callback that opens the musician web console in a browser through an ACTION_VIEW intent.
 * The context comes from LocalContext during composition and is captured by that callback, which
 * runs only when the user acts.
 */
package tech.brarerix.tekliname.feature.main

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.partner.MusicianOnboardingScreen

internal class ProfileScreenNavDestination108(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val context = LocalContext.current
        MusicianOnboardingScreen(
            language,
            { navController.popBackStack() },
            {
                // Opens the web console in the browser; failures are ignored.
                scope.runCatching {
                    // The Result from runCatching is discarded, so a failed launch leaves the
                    // screen as it is and gives the user no feedback.
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://partner-console.example/musician-console/")
                        )
                    )
                }
            },
        )
    }
}
