/*
 * Draws the flash-sales feed inside a Box. From top to bottom it shows target-type chips, a search
 * field with a sort menu, category chips, an optional location hint, and then a loading, error,
 * empty or list body. Everything on screen is read from the one FlashSalesUiState snapshot held in
 * state. Every user action goes to the view model through a setter that also receives the current
 * language, so this code never changes the state itself. The sort menu's open flag lives in the
 * caller-owned sortExpanded, and an item tap is sent to one of three open callbacks chosen by the
 * item's target type.
 */
package tech.brarerix.tekliname.feature.flashsales

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FlashSaleTargetType
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Being an extension on BoxScope, this can only be called inside a Box. Each read of state.value
 * happens during composition, so a new snapshot recomposes the parts that read it.
 */
@Composable
internal fun BoxScope.FlashSalesScreenBoxContent(
    state: State<FlashSalesUiState>,
    language: AppLanguage,
    onOpenTemplate: (Int) -> Unit,
    onOpenService: (Int) -> Unit,
    onOpenPackage: (Int) -> Unit,
    vm: FlashSalesViewModel,
    sortExpanded: MutableState<Boolean>,
) {
    Column(modifier = Modifier.fillMaxSize()) {

        // Target type chips
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            // One chip is drawn for each FlashSaleTargetType entry, in declaration order. The
            // entry equal to state's targetType gets a primary background with bold onPrimary
            // text, and the others get surfaceVariant with normal primary text.
            FlashSaleTargetType.entries.forEach { tt ->
                val sel = state.value.targetType == tt
                // A 999.dp corner radius is larger than half the chip height, so the clip gives a
                // full pill. Because clickable comes before padding, the padded area is tappable
                // too.
                ThemedText(
                    text = tt.label(language),
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(if (sel) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant)
                        .clickable { vm.setTargetType(tt, language) }
                        .padding(horizontal = 14.dp, vertical = 8.dp),
                    color = if (sel) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.primary,
                    fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal,
                    language = language,
                )
            }
        }

        // Search field and sort menu
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        ) {
            // The field shows searchText from state instead of keeping its own text. Each
            // keystroke goes through vm.setSearch, so the visible text only changes after the view
            // model publishes the new value. weight(1f) gives the field all the width the sort
            // button leaves over.
            OutlinedTextField(
                value = state.value.searchText,
                onValueChange = { vm.setSearch(it, language) },
                placeholder = { ThemedText(stringResource(R.string.templates_search_placeholder), language = language) },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            Box {
                // The button only opens the menu, and its label names the sort that is currently
                // in effect.
                TextButton(onClick = { sortExpanded.value = true }) {
                    ThemedText(
                        when (state.value.sort) {
                            // LATEST reuses the general sort string as its label, so the button
                            // reads as a plain sort control while the default order is active.
                            FlashSaleFeedSort.LATEST -> stringResource(R.string.flash_sales_sort)
                            FlashSaleFeedSort.ENDING_SOON -> stringResource(R.string.flash_sales_sort_ending)
                            FlashSaleFeedSort.HIGHEST_DISCOUNT -> stringResource(R.string.flash_sales_sort_discount)
                        },
                        language = language,
                    )
                }
                // The menu stays visible while sortExpanded is true, and a dismiss such as tapping
                // outside sets it back to false.
                DropdownMenu(expanded = sortExpanded.value, onDismissRequest = { sortExpanded.value = false }) {
                    // Each item asks the view model for its sort first and then closes the menu.
                    // The menu lists ending soon, highest discount, then latest.
                    DropdownMenuItem(
                        text = { ThemedText(stringResource(R.string.flash_sales_sort_ending), language = language) },
                        onClick = { vm.setSort(FlashSaleFeedSort.ENDING_SOON, language); sortExpanded.value = false },
                    )
                    DropdownMenuItem(
                        text = { ThemedText(stringResource(R.string.flash_sales_sort_discount), language = language) },
                        onClick = { vm.setSort(FlashSaleFeedSort.HIGHEST_DISCOUNT, language); sortExpanded.value = false },
                    )
                    DropdownMenuItem(
                        text = { ThemedText(stringResource(R.string.flash_sales_sort), language = language) },
                        onClick = { vm.setSort(FlashSaleFeedSort.LATEST, language); sortExpanded.value = false },
                    )
                }
            }
        }

        // Category chips
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            // Category chips come from state's categories. A chip counts as selected when its
            // dto.value equals selectedCategory, and tapping it passes that same value to
            // setCategory.
            state.value.categories.forEach { dto ->
                val sel = state.value.selectedCategory == dto.value
                ThemedText(
                    dto.label(language),
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(if (sel) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant)
                        .clickable { vm.setCategory(dto.value, language) }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = if (sel) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                    language = language,
                )
            }
        }

        // Location hint, shown for services and packages only
        if (state.value.targetType != FlashSaleTargetType.TEMPLATE) {
            // The when over target types below covers exactly TEMPLATE, SERVICE and PACKAGE, so
            // this row appears only for services and packages. Its text comes from locationTip,
            // built from the whole state.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
            ) {
                ThemedText(
                    locationTip(language, state.value),
                    modifier = Modifier.weight(1f),
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The use-my-location button shows only while locationReady is false, and it hands
                // the request to the view model.
                if (!state.value.locationReady) {
                    TextButton(
                        onClick = { vm.requestLocation(language) },
                    ) {
                        ThemedText(stringResource(R.string.listing_use_my_location), language = language)
                    }
                }
            }
        }

        when {
            // Branch order matters because a spinner or error replaces the list only while items
            // is empty. For example, with isLoading true and five items this branch is skipped and
            // the list stays visible.
            state.value.isLoading && state.value.items.isEmpty() -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
            // errorMessage is non-null in this branch, and the ?: "" covers the second read of
            // state.value, which the compiler cannot smart-cast.
            state.value.errorMessage != null && state.value.items.isEmpty() -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    ThemedText(state.value.errorMessage ?: "", language = language)
                }
            }
            // Reached when nothing is loading, no error is set and the feed has no items.
            state.value.items.isEmpty() -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    L10nText(R.string.flash_sales_empty, language = language)
                }
            }
            else -> {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying rows by id keeps each row's identity across reloads and reorders. Ids
                    // must be unique within items, because LazyColumn rejects duplicate keys.
                    items(
                        items = state.value.items,
                        key = { it.id },
                    ) { item ->
                        FlashSaleRow(
                            item = item,
                            language = language,
                            onClick = {
                                when (item.targetType) {
                                    // templateId is passed as is, but a SERVICE item must carry
                                    // serviceId and a PACKAGE item packageId. If the matching id
                                    // is null, the !! throws when the row is tapped.
                                    FlashSaleTargetType.TEMPLATE -> onOpenTemplate(item.templateId)
                                    FlashSaleTargetType.SERVICE -> onOpenService(item.serviceId!!)
                                    FlashSaleTargetType.PACKAGE -> onOpenPackage(item.packageId!!)
                                }
                            },
                        )
                    }
                    // While more items load, a spinner is added as the last list entry, so the
                    // items already loaded stay on screen.
                    if (state.value.isLoadingMore) {
                        item {
                            Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator()
                            }
                        }
                    }
                }
            }
        }
    }
}
