/*
 * Composable label for a single sort option, rendered in the given language. The sort menu uses it
 * as the text slot of each entry.
 */
package tech.brarerix.tekliname.feature.flashsales

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FlashSaleSort
import tech.brarerix.tekliname.ui.ThemedText

internal class FlashSaleSortOptionContent(
    private val option: FlashSaleSort,
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ThemedText(option.label(language), language = language)
    }
}
