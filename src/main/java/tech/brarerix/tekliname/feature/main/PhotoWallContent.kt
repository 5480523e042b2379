package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.invitations.PhotoWallScreen

/**
 * The photo wall always runs in display mode; operator mode is on exactly when a user is present.
 */
internal class PhotoWallContent(
    private val language: AppLanguage,
    private val user: UserProfileDto?
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing arguments bundle ends composition here; an absent id reads as 0.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        PhotoWallScreen(
            invitationId = invitationId,
            lang = language,
            displayMode = true,
            operatorMode = user != null
        )
    }
}
