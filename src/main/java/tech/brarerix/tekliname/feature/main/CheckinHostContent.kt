/*
 * Draws the host check-in screen for the invitation id carried in the back-stack entry's
 * arguments, in the language given at construction.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.CheckinHostScreen

internal class CheckinHostContent(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Bundle.getInt gives 0 for a missing key, so the early return only happens when the entry
        // has no arguments bundle at all, and then nothing is drawn.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        CheckinHostScreen(
            hostId = invitationId,
            language = language
        )
    }
}
