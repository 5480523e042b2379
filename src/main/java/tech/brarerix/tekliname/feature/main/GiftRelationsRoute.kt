/*
 * Turns the gift relations screen into a navigation destination that keeps the language and nav
 * controller and converts the screen's history requests into navigation calls.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.GiftRelationsScreen

internal class GiftRelationsRoute(private val language: AppLanguage, private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // Each history request pushes gift_relation_history with the relation type's string form
        // appended raw as a path segment, with no URI encoding.
        GiftRelationsScreen(
            language = language,
            onOpenHistory = { relationType -> navController.navigate("gift_relation_history/$relationType") }
        )
    }
}
