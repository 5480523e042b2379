/*
 * Renders one filter chip for a given list index: it looks up the filter at that index and marks
 * the chip selected when it equals the filter in the current UI state. Clicking the chip passes
 * that filter to the view model's setFilter.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AnnouncementFilter
import tech.brarerix.tekliname.ui.ThemedText

internal class AnnouncementFilterChipContent(
    private val items: List<AnnouncementFilter>,
    private val vm: AnnouncementsViewModel,
    private val state: State<AnnouncementsUiState>,
    private val language: AppLanguage,
) {
    @Composable
    internal operator fun invoke(scope: LazyItemScope, i: Int) {
        val filter = items[i]
        // Reading state.value here makes the chip recompose when the stored filter changes.
        // Selection uses equality, so a chip is highlighted only when its filter equals the stored
        // one.
        val selected = state.value.filter == filter
        FilterChip(
            selected = selected,
            onClick = { vm.setFilter(filter) },
            label = { ThemedText(text = filter.label(language), language = language) },
        )
    }
}
