/*
 * Opens the wall program control screen for the invitation id in the back stack arguments. Its
 * only exit is back, which pops the current entry.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.WallProgramControlScreen

/** Управление программой стены. */
internal class WallProgramControlRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Nothing is composed without an arguments bundle. An absent key would read as 0 through
        // getInt.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        WallProgramControlScreen(
            invitationId = invitationId,
            language = language,
            onBack = { navController.popBackStack() },
        )
    }
}
