/*
 * Button label that shows the gift_retry_payment string resource through L10nText in the given
 * language. PaymentPendingRetryContent uses it as its TextButton content.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/** Text('重试支付')走国际化资源. */
internal class RetryPaymentLabel(
    private val language: AppLanguage,
) {
    /**
     * The RowScope context limits calls to row-scoped lambdas such as TextButton content. The
     * scope itself is not used.
     */
    @Composable
    context(_: RowScope)
    operator fun invoke() {
        L10nText(
            resId = R.string.gift_retry_payment,
            language = language,
        )
    }
}
