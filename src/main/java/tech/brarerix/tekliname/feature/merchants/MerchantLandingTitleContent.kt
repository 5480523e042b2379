/*
 * Renders the merchant landing title as a no-argument composable object. It shows the Uyghur title
 * when the language is UG and the Chinese title for every other language.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class MerchantLandingTitleContent(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        ThemedText(
            if (language == AppLanguage.UG) "دۇكان مۇلازىمىتى" else "门店服务",
            language = language,
        )
    }
}
