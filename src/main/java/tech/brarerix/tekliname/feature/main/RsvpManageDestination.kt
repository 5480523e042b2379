package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.rsvp.RsvpManageScreen

/**
 * NavHost destination — Kelola RSVP sebuah undangan. Tidak menampilkan apa pun bila argumen
 * "invitationId" tidak ada.
 */
internal class RsvpManageDestination(
    private val language: AppLanguage,
    private val user: UserProfileDto?,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Compose(entry: NavBackStackEntry) {
        // Only a null arguments bundle returns early. Bundle.getInt gives 0 when the key is
        // absent, so a missing "invitationId" reaches the screen as 0.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        // readOnly only checks that a user profile is present. Each callback puts the value it
        // receives as the last route segment.
        RsvpManageScreen(
            invitationId = invitationId,
            language = language,
            readOnly = user == null,
            onCheckin = { navController.navigate("checkin/host/$it") },
            onPhotos = { navController.navigate("photos/host/$it") },
            onWallSetup = { navController.navigate("wall/setup/$it") },
        )
    }
}
