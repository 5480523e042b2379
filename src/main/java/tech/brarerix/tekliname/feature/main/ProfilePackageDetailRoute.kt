/*
 * Shows a package's details for the packageId route argument; back pops the stack, and its
 * services and merchant open through navigateServiceMerchantDetail with a service/ or merchant/
 * prefixed path.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail
import tech.brarerix.tekliname.feature.services.PackageDetailScreen

@Composable
internal fun ProfilePackageDetailRoute(
    backStackEntry: NavBackStackEntry,
    language: AppLanguage,
    navController: NavHostController
) {
    // With no arguments bundle the route returns early and shows nothing; a missing packageId key
    // still reads as 0 from getInt.
    PackageDetailScreen(
        packageId = backStackEntry.arguments?.getInt("packageId") ?: return,
        language = language,
        onBack = { navController.popBackStack() },
        onOpenService = { navController.navigateServiceMerchantDetail("service/$it") },
        onOpenMerchant = { navController.navigateServiceMerchantDetail("merchant/$it") }
    )
}
