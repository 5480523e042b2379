/*
 * Opens wall setup for the invitation id in the arguments. Its two actions go to the wall control
 * and wall program routes, each built from the id the screen passes back.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.WallSetupScreen

/** Настройка стены с переходами к управлению и программе стены. */
internal class WallSetupRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        // Each action pushes a new entry. Moving setup, then control, then setup again stacks
        // repeated screens, and back walks through them one at a time.
        WallSetupScreen(
            invitationId = invitationId,
            language = language,
            onBack = { navController.popBackStack() },
            onControl = { id -> navController.navigate("wall/control/$id") },
            onProgram = { id -> navController.navigate("wall/program/$id") },
        )
    }
}
