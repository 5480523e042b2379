package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.TextStyle

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

internal class BlessingPlaceholderStyledSlot(
    private val blessingPlaceholder: String,
    private val language: AppLanguage,
    private val blessingPlaceholderStyle: TextStyle,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // This uses the same skip rule as the label slot. With a skipping composer, bit 0 clear
        // and bit 1 set in `changed`, the previous output is kept.
        if (composer.skipping &&
            (changed and 3) == 2
        ) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            // This key equals the one BlessingTextFieldContent uses when remembering this slot as
            // the placeholder.
            traceEventStart(
                -2091106035,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.gift.GiftSendScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GiftSendScreen.kt:366)",
            )
        }
        // This shows the same text as the label slot, with blessingPlaceholderStyle added, so the
        // two differ only in style.
        ThemedText(
            text = blessingPlaceholder,
            language = language,
            style = blessingPlaceholderStyle,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
