/*
 * Forwards the settings screen's sign-out, language, theme and font events to callbacks supplied
 * by whoever builds this holder, so the class makes no decisions of its own. The language and
 * callbacks are fixed at construction. A theme change hands over a Compose Color, while a font
 * change carries no value.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavBackStackEntry
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.feature.profile.SettingsScreen

internal class SettingsContent(
    private val language: AppLanguage,
    private val authViewModel: AuthViewModel,
    private val onSignOut: () -> Unit,
    private val onLanguageChange: (AppLanguage) -> Unit,
    private val onThemeChange: (Color) -> Unit,
    private val onFontChange: () -> Unit
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Each callback is passed on as the same reference the constructor received, so the screen
        // calls the caller's code directly.
        SettingsScreen(
            language = language,
            authViewModel = authViewModel,
            onSignOut = onSignOut,
            onLanguageChange = onLanguageChange,
            onThemeChange = onThemeChange,
            onFontChange = onFontChange
        )
    }
}
