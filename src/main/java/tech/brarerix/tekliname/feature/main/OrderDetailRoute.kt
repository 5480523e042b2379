package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kotlin.jvm.functions.Function4
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.orders.OrderDetailScreen

/**
 * Shows one order. The screen treats the user as signed in only when user is non-null.
 */
internal class OrderDetailRoute(
    private val language: AppLanguage,
    private val user: UserProfileDto?,
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                -496_338_944,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.main.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (MainTabScreen.kt:795)",
            )
        }
        // If orderId is absent, nothing is drawn, and the trace section is closed before
        // returning.
        val orderId =
            entry.arguments
                ?.getString("orderId")
                ?.let(Uri::decode)
                ?: run {
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                    return
                }
        // When resuming a table, each token is encoded so a "/" inside it cannot add a path
        // segment. Whoever reads these arguments must decode them, as WalkInOrderRoute does.
        OrderDetailScreen(
            orderId = orderId,
            language = language,
            isAuthenticated = user != null,
            onResumeTable = { publicToken, guestToken ->
                navController.navigate(
                    "walk_in_session/${Uri.encode(publicToken)}/${Uri.encode(guestToken)}",
                )
            },
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
