/*
 * Shows the booking form for one service at one merchant. It builds its inputs from navigation
 * arguments and passes them to ServiceBookingScreen. On confirm, it stores the draft in the shared
 * pendingBookingDraft and then navigates to "booking_confirm", where ServiceOrderConfirmRoute
 * reads that draft. That confirm destination draws nothing if no draft has been stored.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.feature.services.ServiceBookingScreen

internal class ServiceBookingRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val pendingBookingDraft: MutableState<ServiceBookingDraft?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // As with getInt anywhere, a missing key gives 0, so these returns only happen when
            // the arguments bundle is null.
            val serviceId = backStackEntry.arguments?.getInt("serviceId") ?: return
            val merchantId = backStackEntry.arguments?.getInt("merchantId") ?: return
            // Names arrive already decoded by navigation. A missing value becomes an empty
            // string.
            val serviceName = backStackEntry.arguments?.getString("name") ?: ""
            val merchantName = backStackEntry.arguments?.getString("merchant") ?: ""
            // Unlike the names, the cover argument is URL-decoded here, so "+" becomes a space and
            // "%2F" becomes "/". If the cover is missing or decodes to blank, the result is null,
            // so the screen gets no cover URL.
            val coverUrl = URLDecoder
                .decode(backStackEntry.arguments?.getString("cover") ?: "", StandardCharsets.UTF_8.toString())
                .takeIf { it.isNotBlank() }
            // The price string is parsed as a double. For example, "12.50" gives 12.5, while a
            // missing or non-numeric value such as "abc" gives 0.0. The result is passed on as the
            // contract total.
            val unitPrice = backStackEntry.arguments?.getString("price")?.toDoubleOrNull() ?: 0.0
            ServiceBookingScreen(
                serviceId = serviceId,
                merchantId = merchantId,
                serviceName = serviceName,
                language = language,
                onBack = remember(navController) { { navController.popBackStack() } },
                onConfirmDraft = remember(navController) {
                    { draft: ServiceBookingDraft ->
                        pendingBookingDraft.value = draft
                        // The draft is stored before navigating, so the confirm route can read it
                        // from pendingBookingDraft.
                        navController.navigate("booking_confirm")
                    }
                },
                merchantName = merchantName,
                coverUrl = coverUrl,
                contractTotal = unitPrice,
            )
        }

}
