/*
 * Shows the landing page of one merchant, reading its id from the route arguments and passing it
 * to MerchantLandingScreen. The merchant and service callbacks both go through
 * navigateServiceMerchantDetail with a route prefix, while back pops the stack.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.merchants.MerchantLandingScreen
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail

internal class HomeScreenMerchantLandingContent(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Nothing is shown when the entry carries no arguments.
        val argId = backStackEntry.arguments?.getInt("id") ?: return
        // Both open callbacks build the route as a prefix plus the id, so merchant 5 gives
        // merchant/5 and service 9 gives service/9, before handing it to the shared helper.
        MerchantLandingScreen(
            merchantId = argId,
            language = language,
            onBack = { navController.popBackStack() },
            onOpenMerchant = { id -> navController.navigateServiceMerchantDetail("merchant/$id") },
            onOpenService = { id -> navController.navigateServiceMerchantDetail("service/$id") },
        )
    }
}
