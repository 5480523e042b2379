/*
 * Adapts a navigation destination to the wedding plans list, turning each of the screen's
 * callbacks into a route string on the shared NavHostController.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.WeddingPlansListScreen

internal class ProfileWeddingPlansRoute(private val language: AppLanguage, private val navController: NavHostController,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The controller is also passed to the list screen itself, and opening an invitation
        // targets the editor route with a trailing 0, for example editor/12/0 for id 12.
        WeddingPlansListScreen(language = language, controller = navController, onOpenPlan = { id -> navController.navigate("wedding_plans/board/$id") }, onCreate = { navController.navigate("wedding_plans/create") }, onEdit = { id -> navController.navigate("wedding_plans/edit/$id") }, onOpenInvitation = { id -> navController.navigate("editor/$id/0") })
           }
}
