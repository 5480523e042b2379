/*
 * Draws the sticky header above the services catalog list: a search field, a row of catalog-kind
 * chips, a sort menu and, for services, a category bar. The caller owns the search text and the
 * selected catalog kind, and this header writes both. It reads services and packages state and
 * sends sort, category and reload requests to both view models, so the two lists stay in step.
 * Typing only updates the query; the catalog reloads when a search is submitted.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PackageSort
import tech.brarerix.tekliname.ui.CatalogSearchField
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun LazyItemScope.ServicesStickyHeaderContent(
    language: AppLanguage,
    state: State<ServicesUiState>,
    packagesState: State<PackagesUiState>,
    packagesVm: PackagesListViewModel,
    vm: ServicesViewModel,
    searchInput: MutableState<String>,
    catalogKind: MutableState<ServicesCatalogKind>,
) {
    // The opaque background keeps list items that scroll under the sticky header from showing
    // through it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The placeholder text follows the app language. onSearch reloads both the services and
        // the packages catalogs from the current input.
        CatalogSearchField(
            query = searchInput.value,
            onQueryChange = { searchInput.value = it },
            placeholder = if (language == AppLanguage.UG) {
                "مۇلازىمەت / يۈرۈشلۈك ئىزدەش"
            } else {
                "搜索服务或套餐"
            },
            language = language,
            onSearch = { reloadCatalog(packagesVm, language, vm, state, packagesState, searchInput) },
        )
        // A kind of ALL turns on both flags. SERVICES turns on only showServices, and PACKAGES
        // only showPackages.
        val showServices = catalogKind.value == ServicesCatalogKind.ALL || catalogKind.value == ServicesCatalogKind.SERVICES
        val showPackages = catalogKind.value == ServicesCatalogKind.ALL || catalogKind.value == ServicesCatalogKind.PACKAGES
        androidx.compose.foundation.layout.Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the chips the width the sort menu leaves free, and horizontalScroll
            // lets extra chips scroll instead of squeezing the menu.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // One chip is drawn per enum entry. A tap writes catalogKind, which recomposes the
                // header and recomputes both show flags.
                ServicesCatalogKind.entries.forEach { kind ->
                    val selected = catalogKind.value == kind
                    ThemedText(
                        text = kind.label(language),
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(
                                if (selected) colorResource(R.color.brand_primary).copy(alpha = 0.15f) else MaterialTheme.colorScheme.surfaceVariant
                            )
                            .clickable { catalogKind.value = kind }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        language = language,
                        style = MaterialTheme.typography.labelMedium.copy(
                            color = if (selected) colorResource(R.color.brand_primary) else MaterialTheme.colorScheme.onSurface,
                        ),
                    )
                }
            }
            // The menu shows the services sort as the current choice. Each pick is converted with
            // fromServiceSort for packages, so both lists get a matching order.
            if (showServices || showPackages) {
                ServiceSortMenu(
                    selected = state.value.sort,
                    language = language,
                    onSelect = {
                        // Keep packages and services sorted the same way.
                        packagesVm.setSort(PackageSort.fromServiceSort(it), language)
                        vm.setSort(it, language)
                    },
                )
            }
        }
        // The bar also shows while a category other than "all" is active, even when the category
        // list is empty, so that choice stays on screen.
        if (showServices && (state.value.categories.isNotEmpty() || state.value.activeCategory != "all")) {
            ServiceCategoryBar(
                categories = state.value.categories,
                activeCategory = state.value.activeCategory,
                language = language,
                onSelect = { vm.setActiveCategory(it, language) },
            )
        }
    }
}
