/*
 * Renders the semibold label for the store-details button as RowScope content. It uses the Uyghur
 * text for UG and the Chinese text for any other language.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class MerchantLandingDetailsButtonLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        // This is an inline language check, not a string resource, so adding a language means
        // editing this branch.
        ThemedText(
            if (language == AppLanguage.UG) "دۇكان تەپسىلاتى" else "查看门店详情",
            language = language,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
