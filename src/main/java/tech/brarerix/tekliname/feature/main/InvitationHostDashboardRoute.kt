package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.functions.Function4
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.InvitationHostDashboardScreen

/**
 * Dashboard for one invitation, keyed by an integer route argument.
 */
internal class InvitationHostDashboardRoute(
    private val language: AppLanguage,
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        if (isTraceInProgress()) {
            traceEventStart(
                1_309_681_373,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.main.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (MainTabScreen.kt:835)",
            )
        }
        // Bundle.getInt gives 0 when the key is missing, so this early return fires only when
        // arguments itself is null. A missing id reaches the screen as 0.
        val invitationId =
            entry.arguments?.getInt("invitationId") ?: run {
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                return
            }
        InvitationHostDashboardScreen(invitationId = invitationId, language = language)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
