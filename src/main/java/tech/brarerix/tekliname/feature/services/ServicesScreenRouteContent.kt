/*
 * Hosts the services tab as its own navigation stack, with the catalog list as root and merchant
 * detail, package detail, host market and host market detail pushed above it. The language comes
 * from the settings flow and is passed to every destination. A pending category from outside goes
 * only to the root list, which reports when it has used it. Returning to the root clears the
 * shared detail stack state, and every destination uses the same wide tab enter and exit
 * transitions.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.AnimatedNavHost
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.navigation.DetailStackNavState
import tech.brarerix.tekliname.feature.navigation.navigateServicesTabPeerDetail

@Composable
fun ServicesScreen(
    pendingCategory: String?,
    onPendingCategoryConsumed: () -> Unit,
    modifier: Modifier = Modifier,
    detailStackNav: DetailStackNavState? = null,
) {
    // The cast requires the application class to be TekliNameApp; any other application throws
    // ClassCastException here.
    val app = LocalContext.current.applicationContext as TekliNameApp
    // Until the flow emits, the stored language is used, falling back to ZH when none is stored.
    val language = app.settingsPref.languageFlow.collectAsState(
        initial = app.settingsPref.language ?: AppLanguage.ZH,
    ).value
    // The tab owns this NavController, so its back stack is separate from any outer navigation.
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    // False while there is no back stack entry yet, and true only on the list route.
    val atStackRoot = backStackEntry?.destination?.route == STACK_ROOT_ROUTE

    // Runs each time atStackRoot flips; clearing happens only when it becomes true, so being on a
    // detail route leaves the shared state alone.
    LaunchedEffect(atStackRoot) {
        if (atStackRoot) {
            detailStackNav?.clear()
        }
    }

    AnimatedNavHost(
        navController = navController,
        startDestination = STACK_ROOT_ROUTE,
        modifier = modifier.fillMaxSize(),
    ) {
        composable(
            STACK_ROOT_ROUTE,
            enterTransition = { wideTabContentEnterTransition() },
            exitTransition = { wideTabContentExitTransition() },
            popEnterTransition = { wideTabContentEnterTransition() },
            popExitTransition = { wideTabContentExitTransition() },
        ) {
            // Each callback pushes a route string onto this tab's stack, so Back from the detail
            // returns to the list.
            ServicesListScreen(
                language = language,
                onOpenDetail = { merchantId ->
                    navController.navigate("detail/$merchantId")
                },
                onOpenPackage = { packageId ->
                    navController.navigate("package/$packageId")
                },
                onOpenHostMarket = {
                    navController.navigate("host_market")
                },
                pendingCategoryDeepLink = pendingCategory,
                onDeepLinkCategoryApplied = onPendingCategoryConsumed,
            )
        }
        composable(
            DETAIL_ROUTE,
            enterTransition = { wideTabContentEnterTransition() },
            exitTransition = { wideTabContentExitTransition() },
            popEnterTransition = { wideTabContentEnterTransition() },
            popExitTransition = { wideTabContentExitTransition() },
            arguments = listOf(navArgument("merchantId") { type = NavType.IntType }),
        ) {
            // Only a missing arguments bundle makes the destination render nothing; getInt itself
            // returns a number.
            val id = it.arguments?.getInt("merchantId") ?: return@composable
            // From merchant detail a package is pushed with plain navigate, so each opened package
            // stacks on top.
            MerchantDetailScreen(
                merchantId = id,
                language = language,
                onBack = { navController.popBackStack() },
                onOpenPackage = { pkgId ->
                    navController.navigate("package/$pkgId")
                },
            )
        }

        composable(
            PACKAGE_DETAIL_ROUTE,
            enterTransition = { wideTabContentEnterTransition() },
            exitTransition = { wideTabContentExitTransition() },
            popEnterTransition = { wideTabContentEnterTransition() },
            popExitTransition = { wideTabContentExitTransition() },
            arguments = listOf(navArgument("packageId") { type = NavType.IntType }),
        ) { entry ->
            val id = entry.arguments?.getInt("packageId") ?: return@composable
            // Opening a merchant or another package from here goes through
            // navigateServicesTabPeerDetail rather than navigate directly.
            PackageDetailScreen(
                packageId = id,
                language = language,
                onBack = { navController.popBackStack() },
                onOpenMerchant = { merchantId ->
                    navigateServicesTabPeerDetail(navController, "detail/$merchantId")
                },
                onOpenPackage = { targetId ->
                    navigateServicesTabPeerDetail(navController, "package/$targetId")
                },
            )
        }

        composable(
            HOST_MARKET_ROUTE,
            enterTransition = { wideTabContentEnterTransition() },
            exitTransition = { wideTabContentExitTransition() },
            popEnterTransition = { wideTabContentEnterTransition() },
            popExitTransition = { wideTabContentExitTransition() },
        ) {
            // No formscoop deep link is forwarded in this tab, so the consume callback does
            // nothing.
            HostMarketScreen(
                language = language,
                onBack = { navController.popBackStack() },
                formscoopDeepLinkRequest = null,
                onConsumeFormscoopDeepLink = { _, _ -> },
                onOpenHostDetails = { localId -> navController.navigate("host_market/$localId") },
                onOpenPackage = { packageId -> navController.navigate("package/$packageId") },
            )
        }

        composable(
            HOST_MARKET_DETAIL_ROUTE,
            enterTransition = { wideTabContentEnterTransition() },
            exitTransition = { wideTabContentExitTransition() },
            popEnterTransition = { wideTabContentEnterTransition() },
            popExitTransition = { wideTabContentExitTransition() },
            arguments = listOf(navArgument("localMerchantId") { type = NavType.IntType }),
        ) { entry ->
            val id = entry.arguments?.getInt("localMerchantId") ?: return@composable
            // The id is a local merchant id read as an integer from the route argument, separate
            // from the merchant ids used by the detail route.
            HostMarketLocalDetailScreen(
                language = language,
                localMerchantId = id,
                onBack = { navController.popBackStack() },
                onOpenPackage = { packageId -> navController.navigate("package/$packageId") },
            )
        }
    }
}
