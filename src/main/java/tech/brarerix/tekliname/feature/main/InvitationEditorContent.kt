/*
 * Opens the invitation editor for the invitation and template ids taken from the back-stack entry
 * and turns the editor's callbacks into navigation. Back pops the stack, opening an invitation
 * goes to its public route, and managing replies goes to the RSVP management route.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.editor.InvitationEditorScreen

internal class InvitationEditorContent(
    private val language: AppLanguage,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing key reads as 0 from getInt, so these returns fire only when the entry has no
        // arguments bundle.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        val templateId = entry.arguments?.getInt("templateId") ?: return
        // The onManageRsvp lambda parameter shadows the route's invitationId, so an id of 42 from
        // the editor yields "rsvp/manage/42" whatever the entry held.
        InvitationEditorScreen(
            invitationId = invitationId,
            templateId = templateId,
            language = language,
            onBack = { navController.popBackStack() },
            onOpenInvitation = { id ->
                navController.navigate("public/$id")
            },
            onManageRsvp = { invitationId ->
                navController.navigate("rsvp/manage/$invitationId")
            }
        )
    }
}
