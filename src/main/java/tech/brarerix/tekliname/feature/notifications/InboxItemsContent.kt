/*
 * Draws one filter chip per inbox tab in a lazy list, finding the tab by index and comparing it
 * with the shared selected-tab state. Clicking a chip writes its tab into that state through
 * InboxTabSelect, and every chip that reads the state then recomposes.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage

class InboxItemsContent(
    private val items: List<NotificationsInboxTab>,
    private val tabDelegate: MutableState<NotificationsInboxTab>,
    private val language: AppLanguage,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        val tab = tabDelegate.value
        val selected = tab == item

        // Keyed on item, so the click handler keeps the same identity across recompositions while
        // the tab at this position stays the same.
        val select: () -> Unit = remember(item) { InboxTabSelect(item, tabDelegate) }
        FilterChip(
            selected = selected,
            onClick = select,
            label = { InboxTabLabel(item, language)() },
        )
    }
}
