package tech.brarerix.tekliname.feature.navigation

import androidx.navigation.NavController
import androidx.navigation.NavOptionsBuilder

/**
 * Rute "detail layanan/vendor". Untuk rute-rute ini entry teratas diganti
 * (bukan ditumpuk per klik).
 */
internal fun isServiceOrMerchantDetailRoute(route: String?): Boolean {
    // The query is cut off first, so "service/7?tab=a" is matched as "service/7"; a null route
    // becomes empty and matches nothing.
    val r = route.orEmpty().substringBefore("?")
    return r.startsWith("service/") ||
        r.startsWith("merchant_landing/") ||
        r.startsWith("merchant/") ||
        r.startsWith("package/")
}

/** Rute detail layanan/vendor ditambah subpage `detail/`. */
internal fun isServicesTabPeerDetailRoute(route: String?): Boolean {
    val r = route.orEmpty().substringBefore("?")
    return isServiceOrMerchantDetailRoute(r) || r.startsWith("detail/")
}

/**
 * Pop entry teratas (inclusive) bila rutenya cocok dengan [predicate].
 */
internal fun NavOptionsBuilder.popCurrentIf(
    navController: NavController,
    predicate: (String?) -> Boolean
) {
    val currentEntry = navController.currentBackStackEntry ?: return
    if (!predicate(currentEntry.destination.route)) return
    // This runs inside the navigate builder, so it sees the entry still on top before the new
    // route is pushed; inclusive removes that entry too.
    popUpTo(currentEntry.destination.id) { inclusive = true }
}

/**
 * Navigasi ke detail layanan/vendor — jangan push menumpuk; ganti
 * detail teratas, lalu singleTop.
 */
fun NavController.navigateServiceMerchantDetail(route: String) {
    navigate(route) {
        popCurrentIf(this@navigateServiceMerchantDetail, ::isServiceOrMerchantDetailRoute)
        // This also stops an identical route already on top from being added a second time.
        launchSingleTop = true
    }
}

fun NavController.navigateServicesTabPeerDetail(route: String) {
    navigate(route) {
        popCurrentIf(this@navigateServicesTabPeerDetail, ::isServicesTabPeerDetailRoute)
        launchSingleTop = true
    }
}
