/*
 * Connects the templates route to navigation by rendering TemplatesListScreen and turning its
 * callbacks into route strings on the held NavHostController.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage

/** The destination content for the templates route. */
internal class TemplatesScreenDestination(
    private val language: AppLanguage,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backstack: NavBackStackEntry) {
        // Route strings are built by interpolation; for example, template 7 with variant 3
        // navigates to "editor/7/3", and a card tap on template 7 goes to "detail/7".
        TemplatesListScreen(
            language = language,
            onOpenDetail = { templateId -> navController.navigate("detail/$templateId") },
            // Variant tap routes to the editor.
            onOpenEditor = { templateId, variantId ->
                navController.navigate("editor/$templateId/$variantId")
            },
        )
    }
}
