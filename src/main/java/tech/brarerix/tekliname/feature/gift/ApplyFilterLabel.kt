/*
 * Shows one fixed string for AppLanguage.UG and another for every other language, passing the
 * language on to ThemedText.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class ApplyFilterLabel(private val language: AppLanguage) {
    @Composable
    context(_: RowScope)
    operator fun invoke() {
        ThemedText(
            if (language == AppLanguage.UG) "سۈزگۈچنى قوللىنىش" else "应用筛选",
            language = language,
        )
    }
}
