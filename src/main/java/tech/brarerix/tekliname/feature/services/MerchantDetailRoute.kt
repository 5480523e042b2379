/*
 * Renders a merchant's detail page for a back-stack entry whose "id" argument names the merchant.
 * Links to services and packages go through navigateServicesTabPeerDetail with "detail/{publicId}"
 * and "package/{packageId}" paths instead of a plain navigate.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.merchants.MerchantDetailScreen
import tech.brarerix.tekliname.feature.navigation.navigateServicesTabPeerDetail

internal class MerchantDetailRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val args = entry.arguments
        // Without an arguments bundle nothing is drawn. A bundle lacking "id" makes getInt return
        // 0 rather than fail.
        if (args != null) {
            val id = args.getInt("id")
            MerchantDetailScreen(
                id,
                language,
                { navController.popBackStack() },
                { publicId: Int -> navController.navigateServicesTabPeerDetail("detail/$publicId") },
                { packageId: Int ->
                    navController.navigateServicesTabPeerDetail("package/$packageId")
                },
            )
        }
    }
}
