/*
 * Builds the body of the gift-sending destination. It reads invitationId from the entry's
 * arguments and shows GiftSendScreen, whose back action pops the back stack. When the entry has no
 * arguments, nothing is drawn.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.gift.GiftSendScreen

internal fun FeedTabHostGiftRoute(
    language: AppLanguage,
    user: UserProfileDto?,
    navController: NavHostController,
    onRequestLogin: (() -> Unit)? = null,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
    val arguments = entry.arguments
    if (arguments != null) {
        // Bundle.getInt returns 0 when the key is missing.
        val id = arguments.getInt("invitationId")
        // The screen gets only whether a user exists. The Boolean from popBackStack is dropped so
        // the lambda matches () -> Unit.
        GiftSendScreen(id, language, user != null, remember(navController) { { navController.popBackStack(); Unit } }, onRequestLogin)
    }
}
