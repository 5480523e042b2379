/*
 * Supplies the increment button's content: invoked in a row, it draws a fixed plus sign through
 * the themed text component.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class PlusButtonLabel(
    private val language: AppLanguage,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        rowScope: RowScope,
    ) {
        // This is a plain ASCII plus, while the minus label uses the Unicode minus sign.
        ThemedText(
            text = "+",
            language = language,
        )
    }
}
