/*
 * Shows the editable RSVP management screen for the invitation id taken from the back stack entry.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.rsvp.RsvpManageScreen

internal class RsvpManageRoute(private val language: AppLanguage
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // getInt returns 0 for a missing key, so only a null arguments bundle stops rendering.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        RsvpManageScreen(invitationId = invitationId, language = language, readOnly = false)
    }
}
