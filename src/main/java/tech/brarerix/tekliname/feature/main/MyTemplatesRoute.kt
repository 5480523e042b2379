/*
 * Connects the templates screen to the guest-wall editor: its edit callback supplies an invitation
 * id and a guest id, which go into the same editor/{invitationId}/{guestId} path the invitations
 * list uses.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.templates.MyTemplatesScreen

/** Own invitation templates; editing one navigates to the editor route. */
internal class MyTemplatesRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // This editor callback is the only navigation wired from the templates screen.
        MyTemplatesScreen(
            language = language,
            onEditGuestWall = { invitationId, guestId ->
                navController.navigate("editor/$invitationId/$guestId")
            },
        )
    }
}
