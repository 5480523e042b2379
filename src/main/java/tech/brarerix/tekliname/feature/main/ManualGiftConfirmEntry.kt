/*
 * Parses an optional gift id and invite token from the route and hands both, possibly null, to the
 * confirm screen, which pops back when done.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.ManualGiftConfirmScreen

@Composable
internal fun AnimatedContentScope.ManualGiftConfirmEntry(
    language: AppLanguage,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // The id arrives as a string: "12" becomes 12, while "abc", "0" or "-3" become null.
    val giftId = backStackEntry.arguments?.getString("giftId")?.toIntOrNull()?.takeIf { it > 0 }
    // An empty or whitespace token, such as the empty one sent from the records list, becomes
    // null.
    val token = backStackEntry.arguments?.getString("token")?.takeIf { it.isNotBlank() }
    val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    ManualGiftConfirmScreen(
        language = language,
        giftId = giftId,
        inviteToken = token,
        onDone = onBack
    )
}
