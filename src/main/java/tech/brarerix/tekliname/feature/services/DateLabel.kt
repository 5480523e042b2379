/*
 * Renders a date string as themed text exactly as given, with no parsing or formatting here.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun DateLabel(
    date: String,
    language: AppLanguage,
) {
    ThemedText(text = date, language = language)
}
