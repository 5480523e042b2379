/*
 * Renders one calendar day cell for a grid index by looking the day up in the held list and
 * passing the date-pick callback through unchanged. An index outside the list throws.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.models.AssistantCalendarDayDto

internal class CalendarGridDayItem(
    private val items: List<AssistantCalendarDayDto>,
    private val onDatePick: (String) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val day = items[index]
        CalendarDayCell(day = day, onDatePick = onDatePick)
    }
}
