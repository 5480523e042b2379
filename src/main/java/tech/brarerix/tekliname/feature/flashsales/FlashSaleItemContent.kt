/*
 * Renders one flash-sale row from the item list it was built with. It also calls the view model's
 * loadMore with the current language when that row's id matches the last item in the latest UI
 * state.
 */
package tech.brarerix.tekliname.feature.flashsales

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FlashSaleListItemDto

/**
 * Body of one flash-sale row in the list; asks for the next page once the last loaded item is shown.
 */
internal class FlashSaleItemContent(
    private val items: List<FlashSaleListItemDto>,
    private val language: AppLanguage,
    private val onOpenTemplate: (Int) -> Unit,
    private val onOpenService: (Int) -> Unit,
    private val onOpenPackage: (Int) -> Unit,
    private val vm: FlashSalesViewModel,
    private val state: State<FlashSalesUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        FlashSaleListRow(
            language = language,
            dto = item,
            onClick = remember(item, onOpenTemplate, onOpenService, onOpenPackage) {
                // The remember keys are the item and all three open callbacks, so the same click
                // action object is reused across recompositions until one of them changes.
                FlashSaleItemClickAction(
                    item = item,
                    onOpenTemplate = onOpenTemplate,
                    onOpenService = onOpenService,
                    onOpenPackage = onOpenPackage,
                )
            },
        )
        // The check reads the live state rather than the constructor list. Reading state.value
        // here also makes the row recompose on state changes, and loadMore runs on every
        // composition in which this row is still the last item.
        if (item.id == state.value.items.lastOrNull()?.id) {
            vm.loadMore(language)
        }
    }
}
