/*
 * Shows a service's detail page for the "id" argument and turns its booking callback into a
 * "booking/..." route that ServiceBookingRoute parses. Merchant links go through
 * navigateServicesTabPeerDetail. Each free-text value is encoded so characters such as "/", "&" or
 * "?" cannot break the path or query.
 */
package tech.brarerix.tekliname.feature.services

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.navigation.navigateServicesTabPeerDetail

internal class ServiceDetailRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val args = entry.arguments
        if (args != null) {
            val id = args.getInt("id")
            ServiceDetailScreen(
                id,
                language,
                { navController.popBackStack() },
                { publicId: Int, merchantId: Int, serviceName: String, merchantLabel: String, imageUrl: String?, price: Double ->
                    val encName = Uri.encode(serviceName)
                    val encMerchant = Uri.encode(merchantLabel)
                    // The cover uses URLEncoder, which turns spaces into "+". A null image becomes
                    // an empty string that the booking route reads as no image.
                    val encCover =
                        URLEncoder.encode(imageUrl ?: "", StandardCharsets.UTF_8.toString())
                    // The price is appended with Double.toString, so 12.5 yields "price=12.5".
                    val route =
                        "booking/$publicId/$merchantId?name=$encName&merchant=$encMerchant&cover=$encCover&price=$price"
                    navController.navigate(route)
                },
                { merchantId: Int ->
                    navController.navigateServicesTabPeerDetail("merchant/$merchantId")
                },
            )
        }
    }
}
