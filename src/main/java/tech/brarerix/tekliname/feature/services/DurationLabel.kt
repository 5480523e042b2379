/*
 * Renders a fixed label through ThemedText, picking between two inline literals by language
 * instead of loading a string resource.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class DurationLabel(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ThemedText(
            if (language == AppLanguage.UG) {
                "داۋاملىشىش (سائەت)"
            } else {
                "时长（小时）"
            },
            language = language,
        )
    }
}
