/*
 * Adapts a navigation destination to the gift stats screen, passing on the invitation id taken
 * from the back stack arguments and popping the back stack when the screen asks to go back.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.GiftStatsScreen

internal class ProfileGiftStatsRoute(private val language: AppLanguage, private val navController: NavHostController,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing invitationId argument ends composition here, so no screen is shown.
        val invitationId = entry.arguments?.getInt("invitationId") ?: return
        GiftStatsScreen(language = language, invitationId = invitationId, onBack = { navController.popBackStack() })
           }
}
