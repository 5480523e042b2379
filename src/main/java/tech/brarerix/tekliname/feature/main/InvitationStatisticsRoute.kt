/*
 * Renders the invitation statistics screen in the route's language; unlike the neighbouring routes
 * it reads nothing from the back stack entry and wires no navigation callbacks.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.InvitationStatisticsScreen

internal class InvitationStatisticsRoute(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        InvitationStatisticsScreen(language = language)
    }
}
