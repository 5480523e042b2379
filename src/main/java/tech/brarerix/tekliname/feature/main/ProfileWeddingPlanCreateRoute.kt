/*
 * Adapts a navigation destination to the wedding plan create screen, which reads no route
 * arguments.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.WeddingPlanCreateScreen

internal class ProfileWeddingPlanCreateRoute(private val language: AppLanguage, private val navController: NavHostController,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The create entry is popped before the board for the new plan id is pushed, so going back
        // from the board skips the finished form.
        WeddingPlanCreateScreen(language = language, onDone = { id -> navController.popBackStack(); navController.navigate("wedding_plans/board/$id") })
           }
}
