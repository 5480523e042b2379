/*
 * Renders the template detail destination for a deep link. It ignores the animation scope and the
 * back stack entry, so TemplateDetailScreen receives only values captured when this object was
 * built.
 */
package tech.brarerix.tekliname.feature.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.templates.TemplateDetailScreen

private class DeepLinkTemplateDetailContent(
    private val templateId: Int,
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val isLoggedIn: Boolean,
    private val currentUserId: Int?,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // Arguments are passed by position, so their order must match TemplateDetailScreen's
        // parameters.
        TemplateDetailScreen(templateId, language, navController, isLoggedIn, currentUserId, onDismiss)
    }
}
