/*
 * Draws one row of a lazy gift-relations list and drives paging. It reads item i from the captured
 * list and renders it with a remembered callback that opens that item's history. When the row's
 * userId equals the userId of the last item in the view model's current state, it launches an
 * effect that calls loadMore.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftRelationItemDto

internal class GiftRelationsItemContent(
    private val items: List<GiftRelationItemDto>,
    private val language: AppLanguage,
    private val onOpenHistory: (GiftRelationItemDto) -> Unit,
    private val vm: GiftRelationsViewModel,
    private val stateDelegate: State<GiftRelationsUiState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val dto = items[i]
        val function: () -> Unit = remember(onOpenHistory, dto) {
            { onOpenHistory(dto) }
        }
        GiftRelationRow(dto, language, function)
        val item = stateDelegate.value.items.lastOrNull()
        // Composing the last loaded row asks the view model for the next page.
        if (item != null && dto.userId == item.userId) {
            val integer = dto.userId
            val function1: suspend CoroutineScope.() -> Unit = remember(vm) {
                { vm.loadMore() }
            }
            // Keyed on userId, the effect runs once per last row and runs again only when a new
            // page brings a new last row.
            LaunchedEffect(integer, function1)
        }
    }
}
