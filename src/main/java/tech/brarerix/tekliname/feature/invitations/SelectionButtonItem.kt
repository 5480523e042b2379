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
 * Lazy list item showing an outlined button that switches the list into selection mode.
 */
internal class SelectionButtonItem(
    private val isSelectionMode: MutableState<Boolean>,
    private val language: AppLanguage,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        val dirty = changed
        if ((dirty and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1146325535,
                    dirty,
                    -1,
                    "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyInvitationsScreen.kt:717)",
                )
            }
            // The group keeps this button's remembered click lambda separate from other remembered
            // slots.
            composer.startReplaceGroup(-407397705)
            val state = isSelectionMode
            var remembered = composer.rememberedValue()
            if (remembered === androidx.compose.runtime.Composer.Companion.Empty) {
                // It only turns selection mode on; leaving the mode is not handled by this button.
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
                rememberComposableLambda(-718789487, true, SelectionButtonLabel(language), composer, 54),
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
