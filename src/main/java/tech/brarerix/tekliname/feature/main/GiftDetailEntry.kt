/*
 * Reads the gift id and type from the navigation arguments and shows the gift detail screen,
 * wiring its back, history and invite actions to the nav controller.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.GiftDetailScreen

@Composable
internal fun AnimatedContentScope.GiftDetailEntry(
    language: AppLanguage,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Bundle.getInt yields 0 for a missing key, so this return only fires when the entry has no
    // arguments bundle at all, and nothing is drawn then.
    val giftId = backStackEntry.arguments?.getInt("giftId") ?: return
    // Falls back to "given" when no type argument is present.
    val type = backStackEntry.arguments?.getString("type") ?: "given"
    val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    val onRelationHistory = remember(navController) { { giftId: Int -> navController.navigate("gift_relation_history/$giftId") } }
    val onInvite = remember(navController) { { giftId: Int -> navController.navigate("manual_gift_invite/$giftId") } }
    GiftDetailScreen(
        language = language,
        giftId = giftId,
        type = type,
        onBack = onBack,
        onViewHistory = onRelationHistory,
        onOpenInvite = onInvite
    )
}
