/*
 * Renders the gift records screen and turns its add, open and confirm callbacks into navigation
 * calls on the shared controller. The screen only raises events and does no navigating itself.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.GiftRecordsScreen

// Gift records list; supplies the navigation lambdas for add, detail and confirm.
internal class GiftRecordsRoute(private val language: AppLanguage, private val navController: NavHostController) {
    /**
     * Detail takes the gift id and type as path segments. Confirm passes giftId as a query
     * argument and leaves token empty.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope, it: NavBackStackEntry) {
        GiftRecordsScreen(
            language = language, onAddGift = { navController.navigate("manual_gift_add") },
            onOpenGift = { giftId, type -> navController
                .navigate("gift_detail/$giftId/$type") },
            onConfirmGift = { giftId -> navController.navigate("manual_gift_confirm?giftId=$giftId&token=") }
        )
    }
}
