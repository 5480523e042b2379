/*
 * Builds the feed's stateless filter header. It draws the current city, category and sort that the
 * caller passes in, and reports taps through callbacks without holding any selection itself. Each
 * chip or tab is marked selected by an equality test against the value passed in. For cities, null
 * stands for "all".
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FeedCategoryFilter
import tech.brarerix.tekliname.core.models.FeedSortMode
import tech.brarerix.tekliname.ui.ThemedText

/** The brand colour (R.color.brand_primary). */
internal val BrandPrimary = Color(0xFF336666)

/**
 * The feed's filters: title and tagline, the city chips (all, then the presets), the category
 * tabs and the sort modes. Every pick goes to its callback; the selection shown is what the
 * caller passes back.
 */
@Composable
internal fun FeedToolbar(
    language: AppLanguage,
    selectedCity: String?,
    selectedCategory: FeedCategoryFilter,
    selectedSort: FeedSortMode,
    onCityChange: (String?) -> Unit,
    onCategoryChange: (FeedCategoryFilter) -> Unit,
    onSortChange: (FeedSortMode) -> Unit,
) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                FeedScreenTitle(language)()
                // The tagline is derived from the selected city, so it changes along with the city
                // chips.
                ThemedText(
                    FeedPresentation.tagline(selectedCity, language),
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            item(key = "all") {
                // The "all" chip is selected only when no city is selected, and tapping it sends
                // null back.
                FilterChip(selected = selectedCity == null, onClick = { onCityChange(null) }, label = { FeedAllLabel(language)() })
            }
            // The "city-" prefix keeps a preset's key distinct from the "all" item's key. Keys
            // must be unique, so cityPresets must not repeat a city.
            items(FeedPresentation.cityPresets.size, key = { "city-" + FeedPresentation.cityPresets[it] }) { index ->
                val city = FeedPresentation.cityPresets[index]
                FilterChip(selected = selectedCity == city, onClick = { onCityChange(city) }, label = { FeedPresetLabel(city, language)() })
            }
        }
        // Tabs follow the enum's declaration order, so reordering the enum reorders the tabs.
        val tabs = FeedCategoryFilter.entries
        LazyRow(horizontalArrangement = Arrangement.spacedBy(18.dp)) {
            // Keys and content types are built from helper objects given a selector and the tab
            // list. Each tab's content is then invoked with the item scope and its index.
            items(tabs.size, key = FeedCategoryTabItemKey({ it.name }, tabs), contentType = FeedCategoryTabContentType({ null }, tabs)) { index ->
                FeedCategoryTabItemContent(tabs, selectedCategory, onCategoryChange, language)(this, index)
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The sort chips sit in a plain Row, so every mode is composed at once in declaration
            // order; a tap reports that mode even if it is already selected.
            FeedSortMode.entries.forEach { mode ->
                FilterChip(selected = selectedSort == mode, onClick = { onSortChange(mode) }, label = { FeedSortModeLabel(mode, language)() })
            }
        }
    }
}
