/*
 * Shows InvitationStatisticsScreen with only the language. The back-stack entry is accepted but
 * never read, so every entry shows the same screen.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.invitations.InvitationStatisticsScreen

class HomeScreenInvitationStatisticsRoute(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        InvitationStatisticsScreen(language = language)
    }
}
