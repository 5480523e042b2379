/*
 * Shows a ready-made error message string as themed text in the current language, with no extra
 * styling.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class HomeScreenErrorMessage(
    private val err: String,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(err, language = language)
    }
}
