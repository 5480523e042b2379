/*
 * Shows the announcement list by passing the shared NavHostController straight to the screen, so
 * the screen navigates by itself. It forwards onSwitchTab for moves between bottom tabs.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.notifications.AnnouncementsScreen

@Composable
internal fun AnnouncementsDestination(
    language: AppLanguage,
    navController: NavHostController,
    entry: NavBackStackEntry,
    scope: AnimatedContentScope,
    onSwitchTab: (Int) -> Unit,
) {
    AnnouncementsScreen(
        language = language,
        navController = navController,
        onSwitchTab = onSwitchTab,
    )
}
