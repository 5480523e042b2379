/*
 * Composable label for one category: invoking it shows the category's displayName for the held
 * language through ThemedText, which also receives that language.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WalkInMenuCategoryDto
import tech.brarerix.tekliname.ui.ThemedText

internal class WalkInCategoryLabel(
    private val cat: WalkInMenuCategoryDto,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() { ThemedText(text = cat.displayName(language), language = language) }
}
