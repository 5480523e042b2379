/*
 * Binds the manual gift invite destination: reads giftId and shows ManualGiftInviteScreen, which
 * returns by popping the back stack when done.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.ManualGiftInviteScreen

class HomeScreenManualGiftInviteRoute(
    private val language: AppLanguage,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // Nothing is drawn without arguments, and an absent giftId reads as 0.
        val arguments = entry.arguments ?: return
        val giftId = arguments.getInt("giftId")
        ManualGiftInviteScreen(
            language = language,
            giftId = giftId,
            onDone = { navController.popBackStack() }
        )
    }
}
