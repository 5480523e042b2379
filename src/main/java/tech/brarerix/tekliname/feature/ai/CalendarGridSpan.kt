/*
 * Adapts a span function over calendar days to the index-based form a lazy grid takes. It passes
 * the span scope through and looks up the day at each index.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import tech.brarerix.tekliname.core.models.AssistantCalendarDayDto

private class CalendarGridSpan(
    private val span: (LazyGridItemSpanScope, AssistantCalendarDayDto) -> GridItemSpan,
    private val items: List<AssistantCalendarDayDto>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
