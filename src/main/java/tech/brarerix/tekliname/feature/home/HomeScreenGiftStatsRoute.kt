/*
 * Binds the gift statistics destination: passes the invitation id from the back-stack entry to
 * GiftStatsScreen, and pops the back stack when that screen asks to go back.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.GiftStatsScreen

class HomeScreenGiftStatsRoute(
    private val language: AppLanguage,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // With no arguments the screen is skipped, and a missing invitationId reads as 0.
        val arguments = entry.arguments ?: return
        val invitationId = arguments.getInt("invitationId")
        GiftStatsScreen(
            language = language,
            invitationId = invitationId,
            onBack = { navController.popBackStack() }
        )
    }
}
