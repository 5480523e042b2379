/*
 * Builds the template detail destination from the templateId argument and the optional current
 * user. A missing user puts the screen in logged-out mode.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.templates.TemplateDetailScreen

internal class TemplateDetailRoute(private val language: AppLanguage, private val navController: NavHostController, private val user: UserProfileDto?) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // With no arguments bundle the route composes nothing; with a bundle lacking templateId,
        // Bundle.getInt yields 0 rather than returning.
        val id = entry.arguments?.getInt("templateId") ?: return
        // A null user gives isLoggedIn false and currentUserId null, so the two values always
        // agree.
        TemplateDetailScreen(
            templateId = id,
            language = language,
            navController = navController,
            isLoggedIn = user != null,
            currentUserId = user?.id
        )
    }
}
