/*
 * Provides the label for showing the coupon immediately as RowScope content. The language picks
 * Uyghur for UG and Chinese otherwise.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage

internal class MerchantLandingShowNowLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        // This uses plain material3 Text, so the language does not affect styling.
        Text(if (language == AppLanguage.UG) "دەرھال كۆرسىتىش" else "立即出示")
    }
}
