/*
 * Adapts a navigation destination to the gift relation history screen, reading the user id from
 * the back stack entry's arguments and mapping the screen's back and detail callbacks onto the
 * shared NavHostController.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.GiftRelationHistoryScreen

internal class ProfileGiftRelationHistoryRoute(private val language: AppLanguage, private val navController: NavHostController,
): @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Without a userId argument the composable returns early, and nothing is drawn for this
        // entry.
        val userId = entry.arguments?.getInt("userId") ?: return
        // Opening a gift detail builds the route from both callback values, so id 5 with type
        // "sent" navigates to gift_detail/5/sent.
        GiftRelationHistoryScreen(language = language, userId = userId, onBack = { navController.popBackStack() }, onOpenGiftDetail = { id, type -> navController.navigate("gift_detail/$id/$type") })
           }
}
