package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * 送礼页标题走国际化资源.
 */
internal class GiftSendTitleText(
    private val language: AppLanguage,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Skip when the composer is skipping and `changed` has bit 0 clear and bit 1 set.
        // Otherwise the title text is emitted again.
        if (composer.skipping &&
            (changed and 3) == 2
        ) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -824604416,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.gift.GiftSendScreen.<anonymous>.<anonymous> (GiftSendScreen.kt:278)",
            )
        }
        L10nText(
            resId = R.string.gift_send_title,
            language = language,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
