/*
 * Supplies the decrement button's content: invoked in a row, it draws a fixed minus sign through
 * the themed text component.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class MinusButtonLabel(
    private val language: AppLanguage,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        rowScope: RowScope,
    ) {
        // U+2212 is the dedicated minus sign character, not the ASCII hyphen-minus.
        ThemedText(
            text = "\u2212",
            language = language,
        )
    }
}
