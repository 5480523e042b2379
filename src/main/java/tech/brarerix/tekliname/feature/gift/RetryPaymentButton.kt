/*
 * Gives the localized retry-payment label as button content. Because of the RowScope context
 * parameter, it can only be called inside a row scope.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class RetryPaymentButton(private val language: AppLanguage) {

    @Composable
    context(_: RowScope)
    operator fun invoke() {
        L10nText(R.string.gift_retry_payment, language = language)
    }
}
