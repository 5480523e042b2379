/*
 * Shows the feedback list as a navigation destination, passing only the language held from
 * construction to FeedbackListScreen and reading no route arguments.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.support.FeedbackListScreen

internal class ProfileFeedbackListDestination(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        FeedbackListScreen(language = language)
    }
}
