/*
 * Builds the body of the feed timeline destination. It renders FeedScreen with the shared list
 * state and view model, and turns the screen's callbacks into navController navigations. A public
 * invitation opens public/{id} and a template opens template/{id}. When onRequestLogin is null,
 * FeedScreen still gets a lambda, but that lambda does nothing.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.feature.feed.FeedScreen
import tech.brarerix.tekliname.feature.feed.FeedViewModel

/** Feed timeline route of [FeedTabHost]. */
internal fun FeedTabHostFeedRoute(
    language: AppLanguage,
    navController: NavHostController,
    onBrowseTemplates: () -> Unit,
    onRequestLogin: (() -> Unit)?,
    listState: LazyListState,
    feedViewModel: FeedViewModel,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    FeedScreen(
        language = language,
        onOpenPublic = remember(navController) {
            { route: PublicLaunchRoute ->
                val id = route.invitationId
                // A PublicLaunchRoute without an invitationId goes nowhere, because no public/{id}
                // path can be built from it.
                if (id != null) {
                    navController.navigate("public/$id") {
                        // If public/42 is already on top, it is reused instead of being stacked a
                        // second time.
                        launchSingleTop = true
                        // If that destination had saved state, it comes back as it was.
                        restoreState = true
                    }
                }
            }
        },
        onOpenTemplate = remember(navController) {
            { id: Int -> navController.navigate("template/$id") { launchSingleTop = true } }
        },
        onBrowseTemplates = onBrowseTemplates,
        onRequestLogin = remember(onRequestLogin) { { if (onRequestLogin != null) onRequestLogin() } },
        listState = listState,
        viewModel = feedViewModel,
    )
}
