/*
 * Opens the segment creation screen for the route's planId and pops back one entry when the screen
 * reports done.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.WeddingPlanSegmentCreateScreen

/**
 * Holds only the language and the controller, while the plan id is read from each back stack entry
 * at composition time.
 */
internal class ProfileWeddingPlanSegmentCreateEntry(
    private val language: AppLanguage,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
                // Returns without content only when the entry has no arguments, and a missing
                // planId becomes 0.
                val planId = it.arguments?.getInt("planId") ?: return
                WeddingPlanSegmentCreateScreen(
                    segmentId = planId,
                    language = language,
                    onDone = { navController.popBackStack() },
                )
    }
}
