/*
 * Builds the header of the templates grid: a search field with a sort picker beside it, and below
 * them a horizontally scrolling row of category filter chips. Typed text lives in the caller-owned
 * searchInput state and reaches the view model only when a search is submitted, while sort and
 * category picks go to the model at once. Every model call carries the current language. What
 * shows as selected comes from the observed TemplatesUiState, not from local state.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.CatalogSearchField

@Composable
internal fun LazyStaggeredGridItemScope.TemplatesSearchHeader(
    state: State<TemplatesUiState>,
    model: TemplatesViewModel,
    language: AppLanguage,
    searchInput: MutableState<String>,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The search field has weight 1f, so it takes whatever width the sort picker leaves in
        // this row.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each keystroke only updates searchInput; on submit the text is trimmed first, so "
            // veil " is sent to setSearch as "veil".
            CatalogSearchField(
                query = searchInput.value,
                onQueryChange = { searchInput.value = it },
                placeholder = WeddingPlanStringRes.get(R.string.templates_search, language),
                language = language,
                onSearch = { model.setSearch(searchInput.value.trim(), language) },
                modifier = Modifier.weight(1f),
            )
            SortPicker(
                selected = state.value.sort,
                language = language,
                onSelected = { model.setSort(it, language) },
            )
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Lazy list keys must be unique, so each category value may appear only once; a chip
            // shows as selected when its value equals selectedCategory.
            items(state.value.categories, key = { it.value }) { cat ->
                FilterChip(
                    selected = state.value.selectedCategory == cat.value,
                    onClick = { model.setCategory(cat.value, language) },
                    label = {
                        Text(
                            text = cat.label(language),
                            style = MaterialTheme.typography.labelMedium,
                            softWrap = false,
                        )
                    },
                )
            }
        }
    }
}
