/*
 * Label composable that shows one fixed string for AppLanguage.UG and another for all other
 * languages, both through ThemedText.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class EndDateLabel(private val language: AppLanguage) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ThemedText(
            if (language == AppLanguage.UG) "ئاخىرلىشىش" else "结束日期",
            language = language,
        )
    }
}
