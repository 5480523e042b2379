/*
 * Renders the invitation editor for a deep-linked back stack entry, using its invitationId and
 * templateId arguments. Closing the editor pops the back stack, and the id callback opens
 * public/<id>.
 */
package tech.brarerix.tekliname.feature.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.editor.InvitationEditorScreen

private class DeepLinkTemplateHostEntryContent(
    private val language: AppLanguage,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // Only a null arguments bundle returns early. Bundle.getInt gives 0 for an absent key, so
        // a missing id reaches the editor as 0.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        val templateId = entry.arguments?.getInt("templateId") ?: return
        InvitationEditorScreen(invitationId, templateId, language, { navController.popBackStack() }, { id: Int -> navController.navigate("public/$id") })
    }
}
