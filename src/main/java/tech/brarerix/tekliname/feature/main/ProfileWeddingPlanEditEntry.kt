/*
 * Shows the edit screen for the plan id in the route. Finishing pops one entry, while deleting
 * pops back to the wedding_plans destination.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.WeddingPlanEditScreen

internal class ProfileWeddingPlanEditEntry(
    private val language: AppLanguage,
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
                // Composition ends early only when the arguments are null, and a missing planId
                // key reads as 0.
                val planId = it.arguments?.getInt("planId") ?: return
                // With inclusive = false, deletion leaves wedding_plans on the stack and removes
                // every entry above it.
                WeddingPlanEditScreen(
                    planId = planId,
                    language = language,
                    onDone = { navController.popBackStack() },
                    onDeleted = {
                        navController.popBackStack(
                            route = "wedding_plans",
                            inclusive = false,
                        )
                    },
                )
    }
}
