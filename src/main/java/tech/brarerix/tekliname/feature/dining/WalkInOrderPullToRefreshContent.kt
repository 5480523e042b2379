/*
 * Builds BoxScope content that reads the current session and stacks a header, an optional row of
 * category chips and a lazy list of menu cards in one column. All interactive state lives in
 * caller-owned MutableState holders. Chip taps only write selectedCategoryIdState, and card add
 * taps only write addMenuForItemState. filteredItems arrives already filtered, so the selected
 * category is never applied to the list here.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WalkInMenuCategoryDto
import tech.brarerix.tekliname.core.models.WalkInMenuItemDto
import tech.brarerix.tekliname.core.models.WalkInSessionDto

// Content of the pull-to-refresh box: session header, category filter chips and the menu list.
internal fun WalkInOrderPullToRefreshContent(
    language: AppLanguage,
    unpaidAmount: Double,
    categories: List<WalkInMenuCategoryDto>,
    filteredItems: List<WalkInMenuItemDto>,
    sessionState: MutableState<WalkInSessionDto?>,
    selectedCategoryIdState: MutableState<Int?>,
    addingItemIdState: MutableState<Int?>,
    addMenuForItemState: MutableState<WalkInMenuItemDto?>,
): @Composable BoxScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // sessionState.value must be non-null whenever this content composes, or the `!!` throws a
        // NullPointerException.
        val session = sessionState.value!!
        WalkInHeader(language, session, unpaidAmount)
        // With an empty category list, the whole chip row is skipped, including the All chip.
        if (categories.isNotEmpty()) {
            Row(
                modifier =
                    Modifier.fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A null id means no category filter, so the All chip is selected exactly then,
                // and tapping it resets the id to null.
                val allCategoriesSelected = selectedCategoryIdState.value == null
                FilterChip(
                    selected = allCategoriesSelected,
                    onClick = { selectedCategoryIdState.value = null },
                    label = { WalkInAllCategoryLabel(language)() },
                )
                // Each chip writes its own category id on tap. A chip shows as selected only when
                // its id equals the stored value.
                categories.forEach {
                    val selected = selectedCategoryIdState.value == it.id
                    FilterChip(
                        selected = selected,
                        onClick = { selectedCategoryIdState.value = it.id },
                        label = { WalkInCategoryLabel(it, language)() },
                    )
                }
            }
        }
        // weight(1f) gives the list whatever height the column has left after the header and chip
        // row.
        LazyColumn(
            modifier = Modifier.weight(1.0f),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Item ids must be unique within filteredItems, because LazyColumn rejects duplicate
            // keys. busy is true only for the card whose id matches addingItemIdState.
            items(filteredItems, key = { it.id }) { item ->
                WalkInMenuCard(
                    item = item,
                    language = language,
                    session = sessionState.value,
                    busy = addingItemIdState.value == item.id,
                    onAdd = { addMenuForItemState.value = item },
                )
            }
            // A 132 dp blank item follows the last card, letting the list scroll that much past
            // its final menu entry.
            item {
                Spacer(modifier = Modifier.height(132.dp))
            }
        }
    }
}
