/*
 * Shows a merchant's details for the id route argument; back pops the stack, and services or
 * packages open through navigateServiceMerchantDetail with a service/ or package/ prefixed path.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.merchants.MerchantDetailScreen
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail

@Composable
internal fun ProfileMerchantDetailRoute(
    backStackEntry: NavBackStackEntry,
    language: AppLanguage,
    navController: NavHostController
) {
    // With no arguments bundle the route returns early and shows nothing; a missing id key still
    // reads as 0 from getInt.
    MerchantDetailScreen(
        merchantId = backStackEntry.arguments?.getInt("id") ?: return,
        language = language,
        onBack = { navController.popBackStack() },
        onOpenService = { navController.navigateServiceMerchantDetail("service/$it") },
        onOpenPackage = { navController.navigateServiceMerchantDetail("package/$it") }
    )
}
