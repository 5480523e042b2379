/*
 * Supplies the label for the shortcuts save button inside a Row, picking its text by app language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class ProfileShortcutsSaveButtonContent(
    private val language: AppLanguage,
) {
    @Composable
    fun RowScope.ShortcutsSaveButton() {
        // Only AppLanguage.UG selects the first string, and any other language gets the Chinese
        // text.
        ThemedText(
            text = if (language == AppLanguage.UG) "ساقلاش" else "保存",
            language = language,
        )
    }
}
