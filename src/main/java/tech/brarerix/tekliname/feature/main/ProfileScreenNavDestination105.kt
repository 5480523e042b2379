/*
 * Connects the partner hub screen to the navigation graph by mapping its positional callbacks to
 * actions: back, four onboarding routes, host desk, the musician web console, my templates and a
 * language-dependent toast. The class keeps only the language and nav controller it was built
 * with. Callbacks run later, when the user acts, so they use the context read from LocalContext
 * during composition.
 */
package tech.brarerix.tekliname.feature.main

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.partner.PartnerHubScreen

internal class ProfileScreenNavDestination105(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val context = LocalContext.current
        PartnerHubScreen(
            language,
            { navController.popBackStack() },
            { navController.navigate("merchant_onboarding") },
            { navController.navigate("designer_onboarding") },
            { navController.navigate("musician_onboarding") },
            { navController.navigate("host_onboarding") },
            {
                // Popping the hub first means host desk takes its place on the back stack, so back
                // from host desk skips the hub.
                navController.popBackStack()
                navController.navigate("host_desk")
            },
            {
                // Opens the web console in the browser; failures are ignored.
                scope.runCatching {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://partner-console.example/musician-console/")
                        )
                    )
                }
            },
            {
                // This is the same pop-then-navigate order as host desk, so my templates also
                // replaces the hub.
                navController.popBackStack()
                navController.navigate("my_templates")
            },
            {
                // UG gets the first message and every other language gets the second. This
                // callback only shows a toast and does not navigate.
                Toast.makeText(
                    context,
                    if (language == AppLanguage.UG)
                        "\u062f\u06c7\u0643\u0627\u0646 App/Web \u062f\u0627 \u0628\u0627\u0634\u0642\u06c7\u0631\u06c7\u0644\u0649\u062f\u06c7"
                    else
                        "\u5546\u6237\u7ecf\u8425\u8bf7\u5728 Web / App \u7ecf\u8425\u53f0\u7ba1\u7406",
                    Toast.LENGTH_SHORT
                ).show()
            },
        )
    }
}
