/*
 * Binds the relation history destination: reads userId and shows GiftRelationHistoryScreen.
 * Tapping a gift there navigates to the detail route, with both the gift id and its type in the
 * path.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.GiftRelationHistoryScreen

class HomeScreenGiftRelationHistoryRoute(
    private val language: AppLanguage,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // Nothing is drawn without arguments, and an absent userId reads as 0.
        val arguments = entry.arguments ?: return
        val userId = arguments.getInt("userId")
        GiftRelationHistoryScreen(
            language = language,
            userId = userId,
            onBack = { navController.popBackStack() },
            onOpenGift = { giftId, giftType -> navController.navigate("gift_detail/$giftId/$giftType") }
        )
    }
}
