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
import tech.brarerix.tekliname.feature.dining.WalkInOrderScreen

/**
 * Destination that needs both a public and a guest token. If either is missing, it renders
 * nothing.
 */
internal class WalkInOrderRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // Every return path below must close this trace section, or the start and end calls go out
        // of balance.
        if (isTraceInProgress()) {
            traceEventStart(
                333_310_049,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.main.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (MainTabScreen.kt:781)",
            )
        }
        // Arguments arrive percent-encoded, so a token holding "/" stays in one path segment;
        // "a%2Fb" decodes back to "a/b".
        val publicToken =
            entry.arguments
                ?.getString("publicToken")
                ?.let(Uri::decode)
                ?: run {
                    // Closes the trace section before the early return that skips the screen.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                    return
                }
        val guestToken =
            entry.arguments
                ?.getString("guestToken")
                ?.let(Uri::decode)
                ?: run {
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                    return
                }
        WalkInOrderScreen(
            language = language,
            publicToken = publicToken,
            guestToken = guestToken,
            onBack = { navController.popBackStack() },
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
