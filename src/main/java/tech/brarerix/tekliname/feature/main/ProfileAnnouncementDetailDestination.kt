/*
 * Turns a back-stack entry into the announcement detail screen by reading an integer id from its
 * arguments and passing it on with the language, controller and tab callback held from
 * construction.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.notifications.AnnouncementDetailScreen

internal class ProfileAnnouncementDetailDestination(
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val onSwitchTab: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Without route arguments nothing is shown.
        val args = backStackEntry.arguments ?: return
        // Bundle.getInt returns 0 when the "id" key is missing, so a bundle without it still opens
        // the screen with id 0.
        val id = args.getInt("id")
        AnnouncementDetailScreen(
            id = id,
            language = language,
            navController = navController,
            onSwitchTab = onSwitchTab,
        )
    }
}
