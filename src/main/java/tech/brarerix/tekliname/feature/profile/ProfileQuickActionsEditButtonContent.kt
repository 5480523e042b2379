/*
 * Supplies the label for the quick-actions edit button inside a Row, picking its text by app
 * language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class ProfileQuickActionsEditButtonContent(
    private val language: AppLanguage,
) {
    @Composable
    fun RowScope.QuickActionsEditButton() {
        // Only AppLanguage.UG selects the first string, and every other language falls through to
        // the Chinese one; the text uses labelLarge typography recoloured with the theme's primary
        // colour.
        ThemedText(
            text = if (language == AppLanguage.UG) "تەھرىر" else "编辑",
            language = language,
            style = MaterialTheme.typography.labelLarge.copy(color = MaterialTheme.colorScheme.primary),
        )
    }
}
