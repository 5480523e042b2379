/*
 * Supplies the label for the shortcuts cancel button inside a Row, picking its text by app
 * language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class ProfileShortcutsCancelButtonContent(
    private val language: AppLanguage,
) {
    @Composable
    fun RowScope.ShortcutsCancelButton() {
        // Only AppLanguage.UG selects the first string, and any other language gets the Chinese
        // text.
        ThemedText(
            text = if (language == AppLanguage.UG) "بىكار قىلىش" else "取消",
            language = language,
        )
    }
}
