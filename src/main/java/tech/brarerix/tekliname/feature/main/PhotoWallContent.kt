/*
 * Shows the photo wall for the event whose id is the invitationId route argument. Both upload
 * permission and signed-in state come from whether a user profile was supplied at construction.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.invitations.PhotoWallScreen

/**
 * Uploading is open exactly when a user is present.
 */
internal class PhotoWallContent(
    private val language: AppLanguage,
    private val user: UserProfileDto?
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing key gives 0, so only a null arguments bundle skips drawing the wall.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        // The invitation id is passed as the screen's event id, and with a null user both flags
        // are false.
        PhotoWallScreen(
            eventId = invitationId,
            language = language,
            canUpload = user != null,
            isLoggedIn = user != null
        )
    }
}
