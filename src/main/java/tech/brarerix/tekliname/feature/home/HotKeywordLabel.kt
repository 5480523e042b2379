/*
 * Shows a hot keyword as themed text, passing the keyword unchanged and the language along to
 * ThemedText.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Suppress("UNUSED_PARAMETER")
internal class HotKeywordLabel(
    private val keyword: String,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(text = keyword, language = language)
    }
}
