package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.functions.Function4
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.InvitationStatisticsScreen

/**
 * Statistics view with no route arguments; the back stack entry is not read.
 */
internal class InvitationStatisticsRoute(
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
                2_139_330_366,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.main.ProfileScreen.<anonymous>.<anonymous>.<anonymous> (MainTabScreen.kt:830)",
            )
        }
        // Drawn between trace start and end, so the section covers only this screen's composition.
        InvitationStatisticsScreen(language = language)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
