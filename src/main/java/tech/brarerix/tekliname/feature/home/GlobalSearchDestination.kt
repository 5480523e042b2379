/*
 * Shows the global search screen with only the language and the shared NavHostController, so the
 * screen builds its own routes; it passes no tab switcher and no back callback.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun GlobalSearchDestination(
    language: AppLanguage,
    navController: NavHostController,
    entry: NavBackStackEntry,
    scope: AnimatedContentScope,
) {
    GlobalSearchScreen(language, navController)
}
