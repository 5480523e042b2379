/*
 * Shows the date pattern as fixed text, identical for every language; the language only goes to
 * ThemedText.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class StartDateFormatHint(private val language: AppLanguage) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ThemedText("yyyy-MM-dd", language = language)
    }
}
