/*
 * Wraps a close callback in a text button and labels it with MerchantLandingCloseLabel, passing
 * the same language so the label matches.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage

internal class MerchantLandingCloseButton(
    private val onClose: () -> Unit,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        // Each tap calls onClose directly, with no guard against repeated taps.
        TextButton(onClick = onClose) { with(MerchantLandingCloseLabel(language)) { invoke() } }
    }
}
