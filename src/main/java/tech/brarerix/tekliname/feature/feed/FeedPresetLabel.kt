/*
 * Shows the preset string exactly as given, as themed text in the given language, with no resource
 * lookup done here.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class FeedPresetLabel(
    private val preset: String,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(preset, language = language)
    }
}
