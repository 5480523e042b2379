package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import tech.brarerix.tekliname.core.AppLanguage

/**
 * Lazy list item showing an outlined button that opens the filter sheet. The button label is
 * localized with language.
 */
internal class FilterButtonItem(
    private val showFilterSheet: MutableState<Boolean>,
    private val language: AppLanguage,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        val dirty = changed
        // Bit 0x10 set with 0x01 clear means the inputs are reported unchanged, so a skipping
        // composer reuses the previous output for the whole group.
        if ((dirty and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    488258557,
                    dirty,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyInvitationsScreen.kt:713)",
                )
            }
            composer.startReplaceGroup(-407405257)
            val state = showFilterSheet
            var remembered = composer.rememberedValue()
            // Empty marks the first composition of this slot. The click lambda is built once and
            // reused on later compositions instead of being allocated again.
            if (remembered === androidx.compose.runtime.Composer.Companion.Empty) {
                // It only ever sets showFilterSheet to true; nothing on this button closes the
                // sheet.
                remembered = {
                    state.value = true
                }
                composer.updateRememberedValue(remembered)
            }
            composer.endReplaceGroup()
            OutlinedButton(
                remembered as () -> Unit,
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                rememberComposableLambda(459368559, true, FilterButtonLabel(language), composer, 54),
                composer,
                0x30000006,
                0x1fe,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
