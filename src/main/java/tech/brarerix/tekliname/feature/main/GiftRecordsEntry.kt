/*
 * Shows the gift records list and turns its add, open-detail and pending-confirm actions into
 * route strings for the nav controller.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.GiftRecordsScreen

@Composable
internal fun AnimatedContentScope.GiftRecordsEntry(
    language: AppLanguage,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Each callback is remembered against the nav controller, so the screen receives the same
    // lambda instances across recompositions.
    val onAddGift = remember(navController) { { navController.navigate("manual_gift_add") } }
    val onGiftDetail = remember(navController) { { giftId: Int, type: String -> navController.navigate("gift_detail/$giftId/$type") } }
    // The token parameter is left empty here, and the confirm entry turns a blank token into null.
    val onConfirmGift = remember(navController) { { giftId: Int -> navController.navigate("manual_gift_confirm?giftId=$giftId&token=") } }
    GiftRecordsScreen(
        language = language,
        onAddManual = onAddGift,
        onOpenDetail = onGiftDetail,
        onOpenPendingConfirm = onConfirmGift
    )
}
