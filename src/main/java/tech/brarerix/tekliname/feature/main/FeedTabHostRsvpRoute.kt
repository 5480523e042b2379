/*
 * Builds the body of the RSVP destination. It reads invitationId from the entry's arguments, or
 * gets 0 if the key is missing, and shows RsvpConfirmScreen. When the entry has no arguments,
 * nothing is drawn.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.rsvp.RsvpConfirmScreen

internal fun FeedTabHostRsvpRoute(
    language: AppLanguage,
    user: UserProfileDto?,
    navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val arguments = entry.arguments
    if (arguments != null) {
        val id = arguments.getInt("invitationId")
        // Unlike the gift and invitation routes, this screen gets no login callback.
        RsvpConfirmScreen(id, language, user, remember(navController) { { navController.popBackStack(); Unit } })
    }
}
