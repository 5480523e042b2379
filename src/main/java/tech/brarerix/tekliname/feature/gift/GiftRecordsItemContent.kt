/*
 * Draws one gift record row of a lazy list, opening its detail on click and asking the view model
 * for the next page once the last loaded record appears.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftRecordItemDto
import tech.brarerix.tekliname.core.models.GiftRecordTab

@Composable
internal fun GiftRecordsItem(
    scope: LazyItemScope,
    index: Int,
    items: List<GiftRecordItemDto>,
    language: AppLanguage,
    onOpenDetail: (Int, GiftRecordTab) -> Unit,
    stateDelegate: State<GiftRecordsUiState>,
    vm: GiftRecordsViewModel,
) {
    val dto = items[index]
    val state = stateDelegate.value
    // The lambda reads selectedTab when clicked, not from the captured state, so a later tab
    // switch still opens the detail under the current tab.
    val openDetail = remember(onOpenDetail, dto, stateDelegate) {
        { onOpenDetail(dto.id, stateDelegate.value.selectedTab) }
    }
    GiftRecordRow(
        dto = dto,
        tab = state.selectedTab,
        language = language,
        onClick = openDetail,
    )
    // Reaching the last loaded record requests the next page.
    if (dto.id == state.items.lastOrNull()?.id) {
        val itemId = dto.id
        // Keyed on the id, so recomposition alone does not call loadMore again while this row
        // stays composed.
        LaunchedEffect(itemId) {
            vm.loadMore()
        }
    }
}
