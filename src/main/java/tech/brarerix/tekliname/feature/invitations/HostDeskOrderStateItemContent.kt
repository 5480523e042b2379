/*
 * Renders an interactive order row whose accept permission and busy flag come from the shared UI
 * state, with each decision action sent to the view model for that order.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto

/**
 * Order row that reads [HostDeskUiState] at item-composition time.
 */
class HostDeskOrderStateItemContent(
    private val items: List<HostDeskOrderItemDto>,
    private val language: AppLanguage,
    private val vm: HostDeskViewModel,
    private val onOpenSetup: (HostDeskOrderItemDto) -> Unit,
    private val onOpenControl: (HostDeskOrderItemDto) -> Unit,
    private val stateDelegate: State<HostDeskUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val o = items[index]
        // Reading stateDelegate.value during composition makes the row recompose when the UI state
        // changes.
        val canAccept = stateDelegate.value.canAccept
        val decidingId = stateDelegate.value.decidingId
        // Only the row whose id equals decidingId is busy, so decidingId 7 marks just order 7, and
        // a null decidingId marks none.
        val busy = decidingId != null && decidingId == o.id
        // Remembered on vm and o, so each lambda keeps its identity across recompositions and is
        // rebuilt only when the view model or the order changes.
        val onAccept: () -> Unit = remember(vm, o) { { vm.accept(o) } }
        val onReject: () -> Unit = remember(vm, o) { { vm.reject(o) } }
        val onStartVerify: () -> Unit = remember(vm, o) { { vm.startVerify(o) } }
        val onFinish: () -> Unit = remember(vm, o) { { vm.finishJob(o) } }
        HostDeskOrderRow(
            o = o,
            language = language,
            canAccept = canAccept,
            busy = busy,
            onAccept = onAccept,
            onReject = onReject,
            onStartVerify = onStartVerify,
            onFinish = onFinish,
            onOpenSetup = onOpenSetup,
            onOpenControl = onOpenControl,
        )
    }
}
