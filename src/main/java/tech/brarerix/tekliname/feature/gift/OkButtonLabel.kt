package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/** 对话框 OK 按钮文字. */
internal class OkButtonLabel(
    private val language: AppLanguage,
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        // Only bits 0 and 4 of `changed` matter here, since the RowScope is unused. A skipping
        // composer with bit 0 clear and bit 4 set keeps the previous label.
        if (composer.skipping &&
            (changed and 17) == 16
        ) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1393152524,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.gift.GiftSendScreen.<anonymous>.<anonymous> (GiftSendScreen.kt:262)",
            )
        }
        L10nText(
            resId = R.string.common_ok,
            language = language,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
