/*
 * Reads the optional giftId and token arguments from the back stack entry, normalises them and
 * hands them to the confirm screen.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.ManualGiftConfirmScreen

// Manual-gift confirm. A missing or non-positive giftId and a blank token are passed as null.
internal class ManualGiftConfirmRoute(private val language: AppLanguage, private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // giftId arrives as a string: "12" gives 12, while "0", "-3" or "abc" give null, as does a
        // missing arguments bundle.
        val giftId = entry.arguments?.getString("giftId")?.toIntOrNull()?.takeIf { it > 0 }
        val token = entry.arguments?.getString("token")?.takeIf { it.isNotBlank() }
        // onDone pops only this entry.
        ManualGiftConfirmScreen(
            language = language, giftId = giftId, inviteToken = token, onDone = { navController.popBackStack() })
    }
}
