/*
 * Renders the merchant onboarding screen with the current language and a back callback that pops
 * this destination off the nav controller's stack. No other routes or state are wired here.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.partner.MerchantOnboardingScreen

internal class ProfileScreenNavDestination106(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        MerchantOnboardingScreen(
            language,
            { navController.popBackStack() },
        )
    }
}
