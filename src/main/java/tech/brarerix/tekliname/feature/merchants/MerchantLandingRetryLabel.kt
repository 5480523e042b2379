/*
 * Supplies the localized retry text as RowScope content. An instance can fill a button's content
 * slot directly, the same way the close label does.
 */
package tech.brarerix.tekliname.feature.merchants

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class MerchantLandingRetryLabel(
    private val language: AppLanguage,
) {
    @Composable
    operator fun RowScope.invoke() {
        // The text comes from a string resource, so translations stay with the resources.
        L10nText(R.string.common_retry, language = language)
    }
}
