/*
 * Supplies a button's RowScope content: one text label chosen by language through localizedText.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

internal class TextButtonLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(localizedText(language, "确定", "تامام"))
    }
}
