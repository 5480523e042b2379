/*
 * Puts the notifications inbox into the profile navigation graph by forwarding the language, login
 * callback, nav controller and tab-switch callback held from construction to
 * NotificationsInboxScreen.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.notifications.NotificationsInboxScreen

/**
 * The profile is captured when this object is built. The inbox only sees a new signed-in state
 * after the destination is built again with a different user, and it gets no fields beyond
 * presence.
 */
internal class ProfileNotificationsDestination(
    private val language: AppLanguage,
    private val user: UserProfileDto?,
    private val onRequestLogin: () -> Unit,
    private val navController: NavHostController,
    private val onSwitchTab: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // isLoggedIn is just user != null, so a null profile counts as signed out and no other
        // user data is passed.
        NotificationsInboxScreen(
            language = language,
            isLoggedIn = user != null,
            onRequestLogin = onRequestLogin,
            navController = navController,
            onSwitchTab = onSwitchTab,
        )
    }
}
