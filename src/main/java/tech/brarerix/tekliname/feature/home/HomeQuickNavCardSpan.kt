package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class HomeQuickNavCardSpan(
    private val span: LazyGridItemSpanScope.(NavItem) -> GridItemSpan,
    private val items: List<NavItem>,
) {
    /**
     * Looks up the entry at the index and runs the span function with the given scope as its
     * receiver.
     */
    operator fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        scope.span(items[index])
}
