/*
 * Builds the body of the public invitation destination. It wraps the invitationId argument in a
 * PublicLaunchRoute and shows PublicInvitationScreen with the full user profile. When the entry
 * has no arguments, nothing is drawn.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.invitations.PublicInvitationScreen

internal fun FeedTabHostInvitationRoute(
    language: AppLanguage,
    user: UserProfileDto?,
    navController: NavHostController,
    onRequestLogin: (() -> Unit)?,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val arguments = entry.arguments
    if (arguments != null) {
        val id = arguments.getInt("invitationId")
        // remember(navController) keeps the same back lambda across recompositions. Ending it with
        // Unit drops the Boolean result of popBackStack.
        PublicInvitationScreen(PublicLaunchRoute(id), language, user, remember(navController) { { navController.popBackStack(); Unit } }, onRequestLogin)
    }
}
