/*
 * Draws the help screen in the language fixed at construction. The scope and back-stack entry
 * passed to invoke are not read, so every visit gets the same screen.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.support.HelpScreen

internal class HelpContent(
    private val language: AppLanguage
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        HelpScreen(language = language)
    }
}
