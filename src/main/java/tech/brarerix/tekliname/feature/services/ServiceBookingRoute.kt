/*
 * Rebuilds the booking screen from the "booking/{serviceId}/{merchantId}" route and the query
 * arguments that ServiceDetailRoute writes. Path ids come from getInt, text arguments default to
 * empty, and the price falls back to zero. On submit the draft is stored in the shared
 * pendingDraft state before navigating to "confirm", because the confirm route reads it from there
 * and not from route arguments.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceBookingDraft

internal class ServiceBookingRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val pendingDraft: MutableState<ServiceBookingDraft?>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val args = entry.arguments
        if (args != null) {
            val serviceId = args.getInt("serviceId")
            val merchantArgs = entry.arguments
            if (merchantArgs != null) {
                val merchantId = merchantArgs.getInt("merchantId")
                // Navigation has already decoded the names. Missing arguments become empty
                // strings; the cover was URL-encoded by the detail route and is decoded here.
                val name = entry.arguments?.getString("name").orEmpty()
                val merchant = entry.arguments?.getString("merchant").orEmpty()
                val coverStr = decode(entry.arguments?.getString("cover"))
                // A blank cover means the service has no image.
                val imageUrl = if (coverStr.isNotBlank()) coverStr else null
                // The price was written with Double.toString, so "12.5" parses back to 12.5, while
                // a missing or malformed value such as "abc" gives 0.0.
                val price = entry.arguments?.getString("price")?.toDoubleOrNull() ?: 0.0
                ServiceBookingScreen(
                    serviceId,
                    merchantId,
                    name,
                    language,
                    { navController.popBackStack() },
                    { draft: ServiceBookingDraft ->
                        pendingDraft.value = draft
                        // The draft has to be stored before this call, since
                        // ServiceOrderConfirmRoute draws nothing while pendingDraft is null.
                        navController.navigate("confirm")
                    },
                    merchant,
                    imageUrl,
                    price,
                )
            }
        }
    }

    /**
     * A null input is decoded as an empty string, and "+" becomes a space, matching the URLEncoder
     * used on the detail side.
     */
    private fun decode(value: String?): String =
        URLDecoder.decode(value ?: "", StandardCharsets.UTF_8.toString())
}
