/*
 * Renders one order row of a lazy list. The index picks a dto from items, and HostDeskOrderRow
 * gets it along with the language, a deciding flag from the shared UI state and the callbacks.
 * Start and complete both call vm.orderAction with the dto's id and an action name.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto

internal class HostDeskOrderItemContentFirst(private val items: List<HostDeskOrderItemDto>, private val language: AppLanguage, private val vm: HostDeskViewModel, private val onOpenSetup: (HostDeskOrderItemDto) -> Unit, private val onOpenControl: (HostDeskOrderItemDto) -> Unit, private val state: State<HostDeskUiState>) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
            // index must be a valid index into items.
            val dto = items[index]
            // Reading state.value ties this row to the UI state, so it recomposes when decidingId
            // moves to or from this id.
            val deciding = state.value.decidingId == dto.id
            val onAccept = remember { {} }
            val onDecline = remember { {} }
            // Keyed on vm and dto, so a changed dto gets a lambda bound to its new id and not the
            // old one.
            val onStart = remember(vm, dto) { {
            vm.orderAction(dto.id, "start")
        }}
            val onComplete = remember(vm, dto) { {
            vm.orderAction(dto.id, "complete")
        }}
            HostDeskOrderRow(
                dto = dto,
                language = language,
                isQuoteRequest = false,
                deciding = deciding,
                onAccept = onAccept,
                onDecline = onDecline,
                onStart = onStart,
                onComplete = onComplete,
                onOpenSetup = onOpenSetup,
                onOpenControl = onOpenControl,
            )
        }
}
