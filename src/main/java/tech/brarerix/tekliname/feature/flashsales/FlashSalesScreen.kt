/*
 * Shows a paged list of discounted items that the user can filter by target type, search, sort and
 * location. The screen keeps no list data of its own. It reads everything from the view model's
 * state flow and sends each user action back to it: type change, query, sort, refresh, permission
 * result and next-page request. The current language goes with each call. Loading starts when the
 * language key first appears or changes. Pull-to-refresh and the keyboard Search action both call
 * reload, and the list footer asks for the next page once it is composed. Rows are drawn by
 * FlashSaleListRow, and taps go through FlashSaleItemClickAction with the three open callbacks.
 */
package tech.brarerix.tekliname.feature.flashsales

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.FlashSaleListItemDto
import tech.brarerix.tekliname.core.models.FlashSaleSort
import tech.brarerix.tekliname.core.models.FlashSaleTargetType
import tech.brarerix.tekliname.ui.ThemedText
import tech.brarerix.tekliname.ui.PosterImage

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FlashSalesScreen(
    language: AppLanguage,
    onBack: () -> Unit,
    onOpenTemplate: (Int) -> Unit,
    onOpenService: (Int) -> Unit,
    onOpenPackage: (Int) -> Unit,
) {
    val context = LocalContext.current
    // viewModel() returns the instance already held by the nearest ViewModelStoreOwner, so
    // recomposition reuses it and the factory is only used when the owner has none.
    val vm: FlashSalesViewModel = viewModel(factory = FlashSalesViewModel.factory(context))
    // Each new state value from the view model recomposes the screen.
    val state by vm.state.collectAsState()
    // The sort menu's open flag is only local UI state, so it survives recomposition but resets if
    // the screen leaves composition.
    var sortExpanded by remember { mutableStateOf(false) }

    // Keyed on language, this runs once on first composition and again on every language change,
    // and Compose cancels the previous run before starting the next.
    LaunchedEffect(language) {
        vm.loadInitial(language)
    }

    // The refresh spinner is bound to state.isLoading, so it also shows during the first load and
    // during reloads started by search or sort, not only after a pull.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { ThemedText(WeddingPlanStringRes.get(R.string.flash_sales_title, language), language = language) },
                navigationIcon = { ThemedBackIconButton(onBack) },
            )
        },
    ) { innerPadding ->
        PullToRefreshBox(
            isRefreshing = state.isLoading,
            onRefresh = { vm.reload(language) },
            modifier = Modifier.padding(innerPadding),
        ) {
            // The launcher must be registered during composition. Its Boolean grant result goes
            // straight to the view model, which decides what locationReady and locationDenied
            // become.
            val locationPermissionLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { vm.onLocationPermissionResult(it) }

            Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                ThemedText(
                    locationTip(language, state),
                    language = language,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The button stays visible after a denial so the user can ask again, and it
                // disappears only once the location is ready.
                if (!state.locationReady) {
                    ThemedButton(
                        text = WeddingPlanStringRes.get(R.string.flash_sales_use_my_location, language),
                        onClick = { locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }

                // Segments follow the declaration order of FlashSaleTargetType.entries.
                ThemedSegmentedButtons(
                    options = FlashSaleTargetType.entries.map { it to flashSaleTargetTypeLabel(it, language) },
                    selected = state.targetType,
                    onSelect = { vm.setTargetType(it, language) },
                    modifier = Modifier.fillMaxWidth(),
                )

                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Each keystroke goes to setQuery, while the IME Search action is the only
                    // place here that calls reload.
                    ThemedTextField(
                        value = state.searchText,
                        onValueChange = vm::setQuery,
                        label = WeddingPlanStringRes.get(R.string.flash_sales_search_hint, language),
                        modifier = Modifier.weight(1f),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { vm.reload(language) }),
                    )
                    Box {
                        TextButton(onClick = { sortExpanded = true }) {
                            ThemedText(flashSalesSortLabel(state.sort, language), language = language, color = MaterialTheme.colorScheme.primary)
                        }
                        ThemedDropdownMenu(expanded = sortExpanded, onDismissRequest = { sortExpanded = false }) {
                            // Only sorts valid for the selected type are offered, so a
                            // SERVICE-only option never appears while TEMPLATE is selected.
                            availableSorts(state.targetType).forEach { option ->
                                DropdownMenuItem(
                                    text = { ThemedText(flashSalesSortLabel(option, language), language = language) },
                                    onClick = { sortExpanded = false; vm.setSort(option, language) },
                                )
                            }
                        }
                    }
                }

                // The error appears above the list and does not replace it, so cached items stay
                // visible after a failed reload.
                if (!state.errorMessage.isNullOrBlank()) {
                    ThemedText(state.errorMessage!!, language = language, color = MaterialTheme.colorScheme.error)
                }

                when {
                    // The order of cases matters. The loading text only replaces an empty list, so
                    // a refresh over existing items keeps the list on screen and only the pull
                    // spinner shows.
                    state.isLoading && state.items.isEmpty() -> ThemedText(WeddingPlanStringRes.get(R.string.flash_sales_loading, language), language = language)
                    state.items.isEmpty() -> ThemedText(WeddingPlanStringRes.get(R.string.flash_sales_empty, language), language = language, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    else -> LazyColumn(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        contentPadding = PaddingValues(bottom = 16.dp),
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // The key joins type and id, so a template and a service with the same id
                        // stay distinct. Two items with the same pair would make LazyColumn throw
                        // on the duplicate key.
                        items(state.items, key = { "${it.targetType}-${it.id}" }) { dto ->
                            FlashSaleListRow(language, dto, FlashSaleItemClickAction(dto, onOpenTemplate, onOpenService, onOpenPackage))
                        }
                        // The footer slot exists only while more pages remain, so no page request
                        // fires after the last page.
                        if (state.hasMore) {
                            item {
                                if (state.isLoadingMore) ThemedLoadingIndicator(modifier = Modifier.padding(12.dp), label = stringResource(R.string.a11y_loading_flash_sales))
                                else {
                                    // Reaching the end of the list requests the next page
                                    androidx.compose.runtime.LaunchedEffect(state.items.size, state.hasMore) { vm.loadMore(language) }
                                    // The spacer gives the footer a real height so that it can
                                    // scroll into view and trigger the load.
                                    Spacer(Modifier.height(48.dp))
                                }                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * For example, TEMPLATE yields four sorts while SERVICE and PACKAGE yield every FlashSaleSort
 * entry. Because the when must be exhaustive, adding a target type requires a new branch here.
 */
internal fun availableSorts(type: FlashSaleTargetType) = when (type) {
    FlashSaleTargetType.TEMPLATE -> listOf(FlashSaleSort.RECOMMENDED, FlashSaleSort.NEWEST, FlashSaleSort.PRICE_LOW, FlashSaleSort.PRICE_HIGH)
    FlashSaleTargetType.SERVICE, FlashSaleTargetType.PACKAGE -> FlashSaleSort.entries
}

/**
 * The flags are checked in priority order: if both locationReady and locationDenied are true, the
 * ready message wins.
 */
private fun locationTip(language: AppLanguage, state: FlashSalesUiState): String = when {
    state.locationReady -> WeddingPlanStringRes.get(R.string.flash_sales_location_ready, language)
    state.locationDenied -> WeddingPlanStringRes.get(R.string.flash_sales_location_denied, language)
    else -> WeddingPlanStringRes.get(R.string.flash_sales_location_prompt, language)
}

/**
 * Draws one tappable card: a 96dp cover on the left, and on the right the title, an optional
 * subtitle, a price row and the distance. Each optional part is left out rather than shown empty
 * when its value is null or blank.
 */
@Composable
internal fun FlashSaleListRow(language: AppLanguage, dto: FlashSaleListItemDto, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PosterImage(dto.coverUrl(), modifier = Modifier.width(96.dp).height(96.dp), cornerRadius = 12)
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // A null or blank title shows a dash, so the card still has a title line. Long titles
            // are cut to two lines with an ellipsis.
            ThemedText(dto.title?.takeIf { it.isNotBlank() } ?: "—", language = language, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
            dto.subtitle?.takeIf { it.isNotBlank() }?.let { ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis) }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The original price is struck through and the sale price is shown in the error
                // color. Each is skipped if its label function returns null, so an item without a
                // discount can show just one price.
                dto.originalPriceLabel()?.let { ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall.copy(textDecoration = TextDecoration.LineThrough)) }
                dto.salePriceLabel()?.let { ThemedText(it, language = language, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.error) }
                // Discount text is shown as given, with no parsing or formatting here.
                dto.discount?.takeIf { it.isNotBlank() }?.let { ThemedText(it, language = language, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.error) }
            }
            dto.distanceLabel()?.let { ThemedText(it, language = language, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
    }
}
