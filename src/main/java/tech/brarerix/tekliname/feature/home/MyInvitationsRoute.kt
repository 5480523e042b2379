/*
 * Shows the user's invitation list and turns each of its callbacks into a navigation action. Most
 * actions push a route built from the invitation id, and those strings must match the patterns
 * registered in the navigation graph. Creating a new invitation instead goes through the caller's
 * tab switcher.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen

@Composable
internal fun MyInvitationsRoute(
    language: AppLanguage,
    navController: NavHostController,
    onSwitchTab: (Int) -> Unit
) {
    MyInvitationsScreen(
        language = language,
        onOpenEditor = { invitationId, templateId ->
            navController.navigate("editor/$invitationId/$templateId")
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
        onCreateNew = { onSwitchTab(2) },
        onOpenStatistics = {
            navController.navigate("invitation_statistics")
        }
    )
}
