/*
 * Reads the template id from the "id" argument and shows the template detail screen, which
 * receives the nav controller and does its own navigation.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.templates.TemplateDetailScreen

@Composable
internal fun TemplateDetailRoute(
    entry: NavBackStackEntry,
    language: AppLanguage,
    navController: NavHostController
) {
    // The screen is skipped only when the arguments bundle is null; a missing "id" key yields 0.
    entry.arguments?.getInt("id")?.let { templateId ->
        TemplateDetailScreen(
            templateId = templateId,
            language = language,
            navController = navController
        )
    }
}
