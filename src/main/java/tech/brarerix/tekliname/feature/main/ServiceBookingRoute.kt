/*
 * Builds the service booking screen from route arguments. Confirmed drafts go to the next screen
 * through a MutableState shared with ServiceOrderConfirmRoute, which reads the draft when
 * "booking_confirm" is composed. Both ids are required, while the text, image and price arguments
 * fall back to empty, null or zero.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
    private val pendingBookingDraftState: MutableState<ServiceBookingDraft?> ) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    val serviceId = entry.arguments?.getInt("serviceId") ?: return
    val merchantId = entry.arguments?.getInt("merchantId") ?: return
    val name = entry.arguments?.getString("name").orEmpty()
    val merchant = entry.arguments?.getString("merchant").orEmpty()
    // Only the cover argument is URL-decoded. An absent or blank value decodes to an empty string
    // and becomes null, so the screen gets no cover URL.
    val serviceImage = decode(entry.arguments?.getString("cover")).ifBlank { null }
    // A price such as "149.90" becomes 149.9, while an absent or non-numeric value becomes 0.0.
    val price = entry.arguments?.getString("price")?.toDoubleOrNull() ?: 0.0
    // onConfirmDraft stores the draft before navigating, so "booking_confirm" finds it set.
    ServiceBookingScreen(
        serviceId = serviceId,
        merchantId = merchantId,
        serviceName = name,
        language = language,
        onBack = { navController.popBackStack() },
        onConfirmDraft = { draft ->
          pendingBookingDraftState.value = draft
          navController.navigate("booking_confirm")
        },
        merchantName = merchant,
        coverUrl = serviceImage,
        contractTotal = price)
  }
  private fun decode(value: String?): String {
    return URLDecoder.decode(value.orEmpty(), StandardCharsets.UTF_8.toString())
  }
}
