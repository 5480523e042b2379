/*
 * Supplies the localized close text as RowScope content. It can then go straight into a button's
 * content slot, as MerchantLandingCloseButton does.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class MerchantLandingCloseLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        // The text comes from a string resource, not an inline language check, so every language
        // defined for that resource is covered.
        L10nText(R.string.common_close, language = language)
    }
}
