/*
 * Reads invitationId and templateId from the current back-stack entry and opens the invitation
 * editor, wiring back, the public view and RSVP management to this navigation's routes.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.editor.InvitationEditorScreen

/** The editor route of the templates tab's own navigation. */
@Composable
internal fun EditorRoute(language: AppLanguage, navController: NavHostController) {
    // With no current entry or no arguments nothing is drawn; a missing key reads as 0.
    val arguments = navController.currentBackStackEntry?.arguments ?: return
    InvitationEditorScreen(
        invitationId = arguments.getInt("invitationId"),
        templateId = arguments.getInt("templateId"),
        language = language,
        onBack = { navController.popBackStack() },
        onOpenInvitation = { id -> navController.navigate("public/$id") },
        onManageRsvp = { id -> navController.navigate("rsvp/manage/$id") },
    )
}
