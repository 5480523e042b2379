/*
 * Shows the notifications inbox. It passes the caller's login state and login request through
 * unchanged, along with the controller and tab switcher.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.notifications.NotificationsInboxScreen

@Composable
internal fun NotificationsInboxDestination(
    language: AppLanguage,
    isLoggedIn: Boolean,
    onRequestLogin: () -> Unit,
    navController: NavHostController,
    entry: NavBackStackEntry,
    scope: AnimatedContentScope,
    onSwitchTab: (Int) -> Unit,
) {
    // Back is wired here as popBackStack, so leaving the inbox returns to whichever destination
    // opened it.
    NotificationsInboxScreen(
        language = language,
        isLoggedIn = isLoggedIn,
        onRequestLogin = onRequestLogin,
        navController = navController,
        onSwitchTab = onSwitchTab,
        onBack = { navController.popBackStack() },
    )
}
