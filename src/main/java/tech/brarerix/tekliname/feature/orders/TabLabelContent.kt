/*
 * Draws a tab label with ThemedText in the given language, basing its style on the theme's
 * labelLarge typography.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText
import tech.brarerix.tekliname.ui.theme.uyghurTextStyle

internal class TabLabelContent(
    private val tabLabel: String,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(
            text = tabLabel,
            language = language,
            style =
                if (language.isRtl) {
                    uyghurTextStyle(language, MaterialTheme.typography.labelLarge)
                } else {
                    MaterialTheme.typography.labelLarge
                },
        )
    }
}
