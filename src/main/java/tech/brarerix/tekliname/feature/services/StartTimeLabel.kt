/*
 * Renders one of two inline literals through ThemedText, picked by language rather than loaded
 * from string resources.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class StartTimeLabel(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ThemedText(
            if (language == AppLanguage.UG) {
                "باشلاش ۋاقتى"
            } else {
                "开始时间"
            },
            language = language,
        )
    }
}
