/*
 * Renders a name string unchanged as themed text, and forwards the language to ThemedText.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun NameLabel(
    name: String,
    language: AppLanguage,
) {
    ThemedText(text = name, language = language)
}
