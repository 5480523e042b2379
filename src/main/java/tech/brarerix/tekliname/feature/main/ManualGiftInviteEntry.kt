/*
 * Shows the invite screen for the gift id in the route and pops back when it reports done.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.ManualGiftInviteScreen

@Composable
internal fun AnimatedContentScope.ManualGiftInviteEntry(
    language: AppLanguage,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Bundle.getInt gives 0 for a missing key, so this early return only triggers when the entry
    // carries no arguments bundle.
    val giftId = backStackEntry.arguments?.getInt("giftId") ?: return
    val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    ManualGiftInviteScreen(
        language = language,
        giftId = giftId,
        onDone = onBack
    )
}
