/*
 * Builds the merchant list's top block: a search field, an optional category bar, and one
 * horizontally scrolling row holding the sort options, the item count and the view-mode toggle.
 * Typing only updates the caller's searchInput, and the view model receives the text only when the
 * search action fires. Category, sort and search changes all go to the view model along with the
 * current language, while the highlighted selections are read back from the shared
 * MerchantsUiState. A view-mode change is saved to CatalogDensityPreferences and written to the
 * caller's viewMode state.
 */
package tech.brarerix.tekliname.feature.merchants

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.CatalogDensityPreferences
import tech.brarerix.tekliname.core.CatalogViewMode
import tech.brarerix.tekliname.core.models.MerchantListSort
import tech.brarerix.tekliname.ui.CatalogSearchField
import tech.brarerix.tekliname.ui.ThemedText

/** 商户列表顶部:搜索 + 分类栏 + 排序 chip + 数量。 */
@Composable
internal fun LazyItemScope.MerchantsListStickyHeader(
    language: AppLanguage,
    vm: MerchantsListViewModel,
    searchInput: MutableState<String>,
    state: androidx.compose.runtime.State<MerchantsUiState>,
    countLabel: String,
    context: Context,
    viewMode: MutableState<CatalogViewMode>,
) {
    // The column is filled with the theme background, so the header is opaque rather than
    // transparent.
    Column(
        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background).padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
            // The placeholder depends on the language: UG gets the Uyghur text and every other
            // language gets the Chinese text. onSearch reads searchInput at the moment of the
            // search and trims it, so input like "  abc " reaches setSearch as "abc".
            CatalogSearchField(
                query = searchInput.value,
                onQueryChange = { searchInput.value = it },
                placeholder = if (language == AppLanguage.UG) "سودىگەر نامى ياكى ئادرېس" else "搜索商户名称或地址",
                language = language,
                onSearch = { vm.setSearch(searchInput.value.trim(), language) },
            )

            // The category bar is left out entirely while the state's category list is empty.
            if (state.value.categories.isNotEmpty()) {
                MerchantCategoryBar(
                    categories = state.value.categories,
                    selected = state.value.activeCategory,
                    language = language,
                    onSelect = { vm.setCategory(it, language) },
                )
            }

            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // One text chip is drawn for each MerchantListSort entry, in declaration order.
                // The chip equal to state.sort is coloured brand_primary and the others use
                // onSurfaceVariant.
                MerchantListSort.entries.forEach { option ->
                    val selected = state.value.sort == option
                    // clip comes before clickable, so the press ripple stays inside the pill
                    // shape. padding comes after clickable, so the tap area includes the 4dp
                    // padding around the label.
                    ThemedText(
                        text = option.label(language),
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .clickable { vm.setSort(option, language) }
                            .padding(horizontal = 4.dp, vertical = 4.dp),
                        language = language,
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = if (selected) colorResource(R.color.brand_primary) else MaterialTheme.colorScheme.onSurfaceVariant,
                        ),
                    )
                }
                Spacer(Modifier.weight(1f))
                // countLabel is shown as given, because the caller formats it.
                ThemedText(
                    text = countLabel,
                    language = language,
                    style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                )
                // 切换视图模式并保存到 CatalogDensityPreferences
                IconButton(
                    onClick = {
                        val next = viewMode.value.toggled()
                        CatalogDensityPreferences.setMerchantMode(context, next)
                        viewMode.value = next
                    },
                    modifier = Modifier
                        .size(32.dp)
                        .background(
                            colorResource(R.color.brand_primary).copy(alpha = 0.12f),
                            CircleShape,
                        ),
                    content = {
                        val vmMode = viewMode.value
                        MerchantsListScreenViewModeIcon(language, viewMode).Content() },
                )
            }
    }
}
