/*
 * Reads the merchant id from the entry and shows the merchant detail screen, wiring back, service
 * and package taps to navigation.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.merchants.MerchantDetailScreen
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail

// Merchant detail; service details go through the detail stack, packages are navigated to directly.
internal class MerchantDetailRoute(
    private val language: AppLanguage,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Bundle.getInt yields 0 for a missing key, so the early return fires only when the entry
        // has no arguments bundle; an absent id reaches the screen as 0.
        val merchantId = entry.arguments?.getInt("id") ?: return
        // Service taps hand the route service/<id> to navigateServiceMerchantDetail rather than
        // calling navigate, while package taps navigate straight to package/<id>.
        MerchantDetailScreen(
            merchantId = merchantId,
            language = language,
            onBack = { navController.popBackStack() },
            onServiceClick = { navController.navigateServiceMerchantDetail("service/$it") },
            onPackageClick = { navController.navigate("package/$it") }
        )
    }
}
