/*
 * Shows a wedding plan's contacts for the planId argument and sends treasurer dashboard requests
 * to a route built from that plan and the chosen segment.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.WeddingPlanContactsScreen

internal class WeddingPlanContactsRoute(private val language: AppLanguage, private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing bundle renders nothing, while a bundle without planId reads as 0.
        val planId = entry.arguments?.getInt("planId") ?: return
        // For planId 5 and segment 9 this navigates to wedding_plans/treasurer/5/9.
        WeddingPlanContactsScreen(planId, language, onOpenTreasurerDashboard = { segmentId ->
            navController.navigate("wedding_plans/treasurer/$planId/$segmentId")
        })
    }
}
