/*
 * Puts the localized retry text into a button; its RowScope receiver limits calls to row-scoped
 * content such as Button's.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.GuestCheckoutRetryLabel(language: AppLanguage) {
    L10nText(R.string.common_retry, language = language)
}
