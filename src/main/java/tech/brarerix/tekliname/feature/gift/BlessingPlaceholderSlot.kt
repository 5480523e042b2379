package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** 祝福输入框 label:本地化 placeholder 文案 Text slot. */
internal class BlessingPlaceholderSlot(
    private val blessingPlaceholder: String,
    private val language: AppLanguage,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Skip only when the composer allows it and `changed` has bit 0 (forced recomposition)
        // clear and bit 1 set. The text drawn last time is then kept.
        if (composer.skipping &&
            (changed and 3) == 2
        ) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            // This trace key equals the key BlessingTextFieldContent uses to remember this slot as
            // the label. Change both together.
            traceEventStart(
                -1952320628,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.gift.GiftSendScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GiftSendScreen.kt:365)",
            )
        }
        ThemedText(
            text = blessingPlaceholder,
            language = language,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
