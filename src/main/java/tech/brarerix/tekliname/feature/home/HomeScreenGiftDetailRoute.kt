/*
 * Binds the gift detail destination: reads the gift id and type from the back-stack entry and
 * passes them to GiftDetailScreen. Its back, history and invite actions are wired to navigation on
 * the shared controller.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.GiftDetailScreen

class HomeScreenGiftDetailRoute(
    private val language: AppLanguage,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // Without arguments nothing is drawn. A missing giftId reads as 0 from the Bundle, not as
        // an error.
        val arguments = entry.arguments ?: return
        val giftId = arguments.getInt("giftId")
        // When no type is given, the detail screen is opened as "given".
        val type = entry.arguments?.getString("type") ?: "given"
        GiftDetailScreen(
            language = language,
            giftId = giftId,
            type = type,
            onBack = { navController.popBackStack() },
            onViewHistory = { userId -> navController.navigate("gift_relation_history/$userId") },
            onOpenInvite = { id -> navController.navigate("manual_gift_invite/$id") }
        )
    }
}
