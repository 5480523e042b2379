/*
 * Provides the label for opening the card wallet as RowScope content. The language picks Uyghur
 * for UG and Chinese otherwise.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage

private class MerchantLandingCardLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        // This uses plain material3 Text, unlike the ThemedText labels, so only the string changes
        // with language.
        Text(if (language == AppLanguage.UG) "كارتا خالتىسى" else "查看卡包")
    }
}
