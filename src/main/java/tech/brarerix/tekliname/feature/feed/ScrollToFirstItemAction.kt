/*
 * Suspends while animating the list to index 1, its second entry.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollToFirstItemAction(
    private val listState: LazyListState,
) {
    suspend operator fun invoke() {
        listState.animateScrollToItem(index = 1)
    }
}
