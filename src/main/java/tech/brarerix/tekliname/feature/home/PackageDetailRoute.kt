/*
 * Acts as the package detail destination. It reads packageId from the back stack entry, shows
 * PackageDetailScreen, and sends back, service and merchant taps to the nav controller.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail
import tech.brarerix.tekliname.feature.services.PackageDetailScreen

internal class PackageDetailRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // Bundle.getInt returns 0 when the key is absent, so this early return only happens
            // when there is no arguments bundle at all. In that case nothing is drawn.
            val packageId = backStackEntry.arguments?.getInt("packageId") ?: return
            PackageDetailScreen(
                packageId = packageId,
                language = language,
                onBack = remember(navController) { { navController.popBackStack() } },
                onServiceClick = remember(navController) {
                    { id: Int -> navController.navigateServiceMerchantDetail("service/$id") }
                },
                onMerchantClick = remember(navController) {
                    { id: Int -> navController.navigateServiceMerchantDetail("merchant/$id") }
                },
            )
        }

}
