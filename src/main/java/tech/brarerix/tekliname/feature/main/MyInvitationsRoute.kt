/*
 * Turns each action of the invitations list into a navigation call on the shared controller, so
 * the screen itself holds no route strings. Ids are put into the paths as given, and the create
 * action leads to the templates route rather than straight to an editor.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen

internal class MyInvitationsRoute(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // For example, opening the editor for invitation 7 and guest 3 navigates to editor/7/3,
        // and the manage action for invitation 7 navigates to rsvp/manage/7.
        MyInvitationsScreen(
            language = language,
            onOpenEditor = { invitationId, guestId ->
                navController.navigate("editor/$invitationId/$guestId")
            },
            onOpenPublic = { invitationId ->
                navController.navigate("public/$invitationId")
            },
            onOpenManage = { invitationId ->
                navController.navigate("rsvp/manage/$invitationId")
            },
            onOpenHostDashboard = { invitationId ->
                navController.navigate("host_dashboard/$invitationId")
            },
            onOpenWallSetup = { invitationId ->
                navController.navigate("wall/setup/$invitationId")
            },
            onOpenWallHub = {
                navController.navigate("wall_hub")
            },
            onCreateNew = {
                navController.navigate("my_templates")
            },
            onOpenStatistics = {
                navController.navigate("invitation_statistics")
            },
        )
    }
}
