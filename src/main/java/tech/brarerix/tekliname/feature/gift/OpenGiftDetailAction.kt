/*
 * Opens a record's detail by passing its id and the API value of the tab to the callback. The
 * selected tab is read from state when the action runs, not when it is built.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.models.GiftRecordItemDto

internal class OpenGiftDetailAction(
    private val onOpenDetail: (giftRecordId: Int, tab: String) -> Unit,
    private val item: GiftRecordItemDto,
    private val state: State<GiftRecordsUiState>,
) : () -> Unit {
    override fun invoke() {
        onOpenDetail(item.id, state.value.selectedTab.apiValue)
    }
}
