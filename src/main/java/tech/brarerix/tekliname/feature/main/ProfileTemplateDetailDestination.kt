/*
 * Builds the template detail screen from a back-stack entry. It reads an integer id from the
 * entry's arguments and passes it with the language, controller and sign-in state taken from the
 * profile held at construction.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.templates.TemplateDetailScreen

internal class ProfileTemplateDetailDestination(
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val user: UserProfileDto?,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Without route arguments nothing is shown.
        val args = backStackEntry.arguments ?: return
        // Bundle.getInt returns 0 when the "id" key is absent, so such an entry opens template 0.
        val id = args.getInt("id")
        // Both sign-in values come from the same nullable profile, so isLoggedIn is false exactly
        // when currentUserId is null.
        TemplateDetailScreen(
            templateId = id,
            language = language,
            navController = navController,
            isLoggedIn = user != null,
            currentUserId = user?.id,
        )
    }
}
