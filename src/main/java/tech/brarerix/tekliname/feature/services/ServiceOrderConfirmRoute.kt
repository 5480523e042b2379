/*
 * Shows the order confirmation for the draft that ServiceBookingRoute left in pendingDraft. The
 * login state and the login callback are passed through unchanged.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceBookingDraft

internal class ServiceOrderConfirmRoute(
    private val language: AppLanguage,
    private val isLoggedIn: Boolean,
    private val navController: NavHostController,
    private val onViewOrder: (String) -> Unit,
    private val onRequestLogin: () -> Unit,
    private val pendingDraft: MutableState<ServiceBookingDraft?>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val draft: ServiceBookingDraft? = pendingDraft.value
        // Without a stored draft, for example after a completed order cleared it, this destination
        // renders nothing.
        if (draft == null) {
            return
        }
        ServiceOrderConfirmScreen(
            draft,
            language,
            isLoggedIn,
            { navController.popBackStack() },
            { orderId: String ->
                pendingDraft.value = null
                // The draft is cleared first. The stack then pops back to the "list" destination,
                // which stays on the stack because inclusive is false, before onViewOrder receives
                // the new order id.
                navController.popBackStack("list", false)
                onViewOrder(orderId)
            },
            onRequestLogin,
        )
    }
}
