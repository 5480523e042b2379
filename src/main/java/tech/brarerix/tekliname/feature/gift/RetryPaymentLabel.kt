package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/** Text('重试支付')走国际化资源. */
internal class RetryPaymentLabel(
    private val language: AppLanguage,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        // Only bits 0 and 4 of `changed` are tested, and the RowScope is never read. Skip when bit
        // 0 (force) is clear, bit 4 is set and the composer is skipping.
        if (composer.skipping &&
            (changed and 17) == 16
        ) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            // This key equals the one PaymentPendingRetryContent uses to remember this label as
            // the button content.
            traceEventStart(
                -2064294725,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.gift.GiftSendScreen.<anonymous>.<anonymous> (GiftSendScreen.kt:253)",
            )
        }
        L10nText(
            resId = R.string.gift_retry_payment,
            language = language,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
