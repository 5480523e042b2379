/*
 * Opens the segment edit screen for the plan and segment ids read from the route, passing the plan
 * id as weddingId, and pops one entry when editing is done.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.WeddingPlanSegmentEditScreen

internal class ProfileWeddingPlanSegmentEditEntry(
    private val language: AppLanguage,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
                // Both ids come from the same arguments bundle, so the two early returns fire
                // together, only when that bundle is null; a missing key reads as 0.
                val planId = it.arguments?.getInt("planId") ?: return
                val segmentId = it.arguments?.getInt("segmentId") ?: return
                WeddingPlanSegmentEditScreen(
                    weddingId = planId,
                    segmentId = segmentId,
                    language = language,
                    onDone = { navController.popBackStack() },
                )
    }
}
