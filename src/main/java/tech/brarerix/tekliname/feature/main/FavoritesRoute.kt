/*
 * Adapts the favorites screen into a navigation destination: the route keeps the language and nav
 * controller from construction and, when the host invokes it inside an animated content scope,
 * passes both straight to the screen.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.FavoritesScreen

internal class FavoritesRoute(private val language: AppLanguage, private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        FavoritesScreen(language = language, navController = navController)
    }
}
