/*
 * Shows the manual gift add screen. Finishing pops back, while needing an invite moves on to the
 * invite route for the new gift id.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.ManualGiftAddScreen

@Composable
internal fun AnimatedContentScope.ManualGiftAddAltEntry(
    language: AppLanguage,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    val onInvite = remember(navController) {
        { giftId: Int ->
            navController.navigate("manual_gift_invite/$giftId") {
                // Removing the "manual_gift_add" destination inclusively means back from the
                // invite screen skips the add form instead of returning to it.
                popUpTo("manual_gift_add") {
                    inclusive = true
                }
            }
        }
    }
    ManualGiftAddScreen(
        language = language,
        onDone = onBack,
        onNeedInvite = onInvite
    )
}
