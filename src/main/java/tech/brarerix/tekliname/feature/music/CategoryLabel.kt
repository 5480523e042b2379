/*
 * Holds a category label string and a language; Content passes the text to ThemedText as given,
 * with no string resource lookup.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class CategoryLabel(
    private val label: String,
    private val language: AppLanguage,
) {
    @Composable
    fun Content() {
        ThemedText(label, language = language)
    }
}
