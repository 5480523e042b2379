/*
 * Shows the add gift form. When a created gift needs an invite, it opens the invite screen for
 * that gift id.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.ManualGiftAddScreen

// Same add gift form, popping up to the "manual_gift_add" route after creation.
internal class ManualGiftAddAfterInviteRoute(
    private val language: AppLanguage, private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // onDone pops just this entry, returning to whatever opened the form.
        ManualGiftAddScreen(
            language = language, onDone = { navController.popBackStack() },
            onNeedInvite = { giftId -> navController.navigate("manual_gift_invite/$giftId") {
                    // Pops the manual_gift_add entry and everything above it before pushing the
                    // invite screen, so going back from the invite screen skips the form.
                    popUpTo("manual_gift_add") { inclusive = true
                    }
                }
            }
        )
    }
}
