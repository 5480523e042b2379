/*
 * Reads the invitation and template ids from the back-stack entry and shows the editor, wiring
 * back to a pop and RSVP management to the "rsvp/manage/{eventId}" route.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.editor.InvitationEditorScreen

@Composable
internal fun InvitationEditorRoute(
    entry: NavBackStackEntry,
    language: AppLanguage,
    navController: NavHostController
) {
    // Only a missing arguments bundle skips the screen; Bundle.getInt gives 0 for an absent key,
    // so a missing id arrives as 0.
    entry.arguments?.getInt("invitationId")?.let { invitationId ->
        entry.arguments?.getInt("templateId")?.let { templateId ->
        InvitationEditorScreen(
            invitationId = invitationId,
            templateId = templateId,
            language = language,
            onBack = { navController.popBackStack() },
            onManageRsvp = { eventId -> navController.navigate("rsvp/manage/$eventId") }
        )
        }
    }
}
