/*
 * Shows the order confirmation for the booking draft that ServiceBookingRoute left in the shared
 * MutableState. On completion it clears that draft and moves the user to the new order's detail
 * screen.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.services.ServiceOrderConfirmScreen

internal class ServiceOrderConfirmRoute(
    private val user: UserProfileDto?,
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val onRequestLogin: () -> Unit,
    private val pendingBookingDraftState: MutableState<ServiceBookingDraft?> ) {
  @Composable
  operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
    // Without a stored draft the route draws nothing.
    val draft = pendingBookingDraftState.value ?: return
    ServiceOrderConfirmScreen(
        draft = draft,
        language = language,
        isLoggedIn = user != null,
        onBack = { navController.popBackStack() },
        onFinished = { orderId ->
          pendingBookingDraftState.value = null
          navController.popBackStack("profile_home", false)
          navController.navigate("orders/detail/" + Uri.encode(orderId))
        },
        onRequestLogin = onRequestLogin)
  }
}
