/*
 * Reads the service id from the back-stack entry and shows its detail screen. Booking pushes a
 * "booking/{id}/{merchantId}" route with name, merchant, cover and price query parameters, and
 * opening a merchant goes through the shared merchant-detail navigation helper.
 */
package tech.brarerix.tekliname.feature.home

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail
import tech.brarerix.tekliname.feature.services.ServiceDetailScreen

@Composable
internal fun ServiceDetailRoute(
    entry: NavBackStackEntry,
    language: AppLanguage,
    navController: NavHostController
) {
    entry.arguments?.getInt("serviceId")?.let { serviceId ->
        ServiceDetailScreen(
            serviceId = serviceId,
            language = language,
            onBack = { navController.popBackStack() },
            onBook = { merchantId, id, serviceName, merchantLabel, coverUrl, price ->
                val enc = fun(s: String) = URLEncoder.encode(s, StandardCharsets.UTF_8.toString())
                navController.navigate(
                    "booking/$id/$merchantId" +
                        "?name=${Uri.encode(serviceName)}" +
                        "&merchant=${Uri.encode(merchantLabel)}" +
                        "&cover=${enc(coverUrl.orEmpty())}" +
                        "&price=${price}"
                )
            },
            onOpenMerchant = { id -> navController.navigateServiceMerchantDetail("merchant/$id") }
        )
    }
}
