/*
 * Shows the manual gift add screen. Done pops the stack, and an invite request opens the invite
 * route for the returned gift id.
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
internal fun AnimatedContentScope.ManualGiftAddEntry(
    language: AppLanguage,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    val onInvite = remember(navController) {
        { giftId: Int ->
            navController.navigate("manual_gift_invite/$giftId") {
                // Clears the back stack up to and including the "gift_manual_add" route before
                // pushing the invite screen, so back from the invite skips that entry.
                popUpTo("gift_manual_add") {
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
