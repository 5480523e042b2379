/*
 * Shows one announcement by reading its integer id from the back-stack entry's arguments. The
 * screen gets the controller and tab switcher for its own navigation.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.notifications.AnnouncementDetailScreen

@Composable
internal fun AnnouncementDetailDestination(
    language: AppLanguage,
    navController: NavHostController,
    entry: NavBackStackEntry,
    scope: AnimatedContentScope,
    onSwitchTab: (Int) -> Unit,
) {
    // With no argument bundle nothing is drawn, because there is no id to load.
    val args = entry.arguments ?: return
    AnnouncementDetailScreen(
        id = args.getInt("id"),
        language = language,
        navController = navController,
        onSwitchTab = onSwitchTab,
    )
}
