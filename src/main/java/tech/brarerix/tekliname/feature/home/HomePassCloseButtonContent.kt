/*
 * Draws the close button's label as white themed text in the given language, with RowScope as
 * receiver so it can sit inside a button's content row.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class HomePassCloseButtonContent(
    private val close: String,
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        ThemedText(close, language = language, color = Color.White)
    }
}
