/*
 * Shows the announcements list as a navigation destination by forwarding the language, nav
 * controller and tab-switch callback held from construction to AnnouncementsScreen.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.notifications.AnnouncementsScreen

internal class ProfileAnnouncementsDestination(
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val onSwitchTab: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Any navigation out of the list, and any tab change, goes through the forwarded
        // controller and callback, not through code here.
        AnnouncementsScreen(
            language = language,
            navController = navController,
            onSwitchTab = onSwitchTab,
        )
    }
}
