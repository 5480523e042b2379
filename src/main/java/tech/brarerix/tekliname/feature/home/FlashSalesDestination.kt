package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.flashsales.FlashSalesScreen
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail

@Composable
internal fun FlashSalesDestination(
    language: AppLanguage,
    navController: NavHostController,
    entry: NavBackStackEntry,
    scope: AnimatedContentScope,
) {
    // Each id is spliced unencoded into its route string, so an id holding '/' would break the
    // route. Services open through navigateServiceMerchantDetail rather than plain navigate.
    FlashSalesScreen(
        language = language,
        onBack = { navController.popBackStack() },
        onOpenTemplate = { id -> navController.navigate("detail/$id") },
        onOpenService = { id -> navController.navigateServiceMerchantDetail("service/$id") },
        onOpenPackage = { id -> navController.navigate("package/$id") },
    )
}
