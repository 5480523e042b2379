/*
 * Shows the merchants list destination. Selecting a merchant routes to its landing page through
 * navigateServiceMerchantDetail, and back pops the stack.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.merchants.MerchantsListScreen
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail

/** Home NavHost destination showing the merchants list. */
internal class HomeScreenMerchantsContent(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Arguments are positional, so their order must match MerchantsListScreen's parameters.
        // The third lambda takes an id such as 3 and turns it into merchant_landing/3.
        MerchantsListScreen(
            language,
            { navController.popBackStack() },
            { id -> navController.navigateServiceMerchantDetail("merchant_landing/$id") },
        )
    }
}
