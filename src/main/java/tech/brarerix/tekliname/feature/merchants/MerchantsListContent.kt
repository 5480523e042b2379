package tech.brarerix.tekliname.feature.merchants

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.CatalogViewMode
import tech.brarerix.tekliname.core.models.MerchantListSort
import tech.brarerix.tekliname.ui.CatalogSearchField
import tech.brarerix.tekliname.ui.ListErrorState
import tech.brarerix.tekliname.ui.ThemedText

/** The merchant directory below the top bar: search, categories, sort, then the list in the chosen density. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MerchantsListContent(
    state: MerchantsUiState,
    language: AppLanguage,
    countLabel: String,
    onRequestLocation: () -> Unit,
    onRetryLocation: () -> Unit,
    onOpenMerchant: (Int) -> Unit,
    search: String,
    onSearchChange: (String) -> Unit,
    onSearch: () -> Unit,
    viewMode: CatalogViewMode,
    onViewModeChange: (CatalogViewMode) -> Unit,
    onLoadMore: () -> Unit,
    onSelectCategory: (String) -> Unit,
    onSelectSort: (MerchantListSort) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Without permission the banner asks for it; with permission but no fix yet it retries.
        if (!state.locationAuthorized) {
            item { LocationTipBanner(language, onRequestLocation) }
        } else if (state.userLatitude == null) {
            item { LocationTipBanner(language, onRetryLocation) }
        }
        stickyHeader {
            Column(
                Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background).padding(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                CatalogSearchField(
                    query = search,
                    onQueryChange = onSearchChange,
                    placeholder = if (language == AppLanguage.UG) "سودىگەر نامى ياكى ئادرېس" else "搜索商户名称或地址",
                    language = language,
                    onSearch = onSearch,
                )
                if (state.categories.isNotEmpty()) {
                    MerchantCategoryBar(
                        categories = state.categories,
                        selected = state.activeCategory,
                        language = language,
                        onSelect = onSelectCategory,
                    )
                }
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    MerchantListSort.entries.forEach { option ->
                        ThemedText(
                            text = option.label(language),
                            modifier = Modifier
                                .clip(RoundedCornerShape(999.dp))
                                .clickable { onSelectSort(option) }
                                .padding(4.dp),
                            language = language,
                            style = MaterialTheme.typography.labelMedium.copy(
                                color = if (state.sort == option) colorResource(R.color.brand_primary) else MaterialTheme.colorScheme.onSurfaceVariant,
                            ),
                        )
                    }
                    Spacer(Modifier.weight(1f))
                    ThemedText(
                        text = countLabel,
                        language = language,
                        style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                    )
                    IconButton(onClick = { onViewModeChange(viewMode.toggled()) }) {
                        MerchantsListScreenViewModeIcon(language, remember(viewMode) { mutableStateOf(viewMode) }).Content()
                    }
                }
            }
        }
        when {
            state.isLoading && state.merchants.isEmpty() -> item {
                Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            }
            state.merchants.isEmpty() && !state.errorMessage.isNullOrBlank() -> item {
                ListErrorState(state.errorMessage, onSearch)
            }
            state.merchants.isEmpty() -> item {
                ThemedText(
                    text = if (language == AppLanguage.UG) "سودىگەر يوق" else "暂无商户",
                    language = language,
                    modifier = Modifier.fillMaxWidth().padding(32.dp),
                )
            }
            else -> {
                items(state.merchants, key = { it.id }) { merchant ->
                    if (viewMode == CatalogViewMode.LARGE) {
                        MerchantLargeCard(merchant, language) { onOpenMerchant(merchant.id) }
                    } else {
                        MerchantListRowCard(merchant, language) { onOpenMerchant(merchant.id) }
                    }
                    // Reaching the last loaded merchant asks for the next page.
                    if (merchant === state.merchants.last()) {
                        LaunchedEffect(merchant.id) { onLoadMore() }
                    }
                }
                if (state.isLoadingMore) {
                    item {
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    }
                }
            }
        }
    }
}
