/*
 * Final step of a service booking. It shows ServiceOrderConfirmScreen for the draft left in
 * pendingBookingDraft. When the order finishes, it clears that draft and replaces the booking
 * screens with the new order's detail.
 */
package tech.brarerix.tekliname.feature.home

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.feature.services.ServiceOrderConfirmScreen

internal class ServiceOrderConfirmRoute(
    private val language: AppLanguage,
    private val isLoggedIn: Boolean,
    private val navController: NavHostController,
    private val onRequestLogin: () -> Unit,
    private val pendingBookingDraft: MutableState<ServiceBookingDraft?>,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
            // With no draft, the route draws nothing. This is the case after onFinished has
            // cleared it.
            val draft = pendingBookingDraft.value ?: return
            ServiceOrderConfirmScreen(
                draft = draft,
                language = language,
                isLoggedIn = isLoggedIn,
                onBack = remember(navController) { { navController.popBackStack() } },
                onFinished = remember(navController) {
                    { orderId: String ->
                        pendingBookingDraft.value = null
                        // Pops back to "home" while keeping home on the stack, which removes the
                        // booking and confirm screens. Pressing back on the order detail then
                        // returns to home.
                        navController.popBackStack("home", inclusive = false)
                        // Uri.encode keeps the id as a single path segment. For example, "A/1"
                        // becomes "A%2F1", so the id is not split at the slash.
                        navController.navigate("orders/detail/${Uri.encode(orderId)}")
                    }
                },
                onRequestLogin = onRequestLogin,
            )
        }

}
