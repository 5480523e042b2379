/*
 * Adapts a content-type function over calendar days into an index-based one by looking up the day
 * at each index.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantCalendarDayDto

internal class CalendarGridContentType(
    private val contentType: (AssistantCalendarDayDto) -> Any?,
    private val items: List<AssistantCalendarDayDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
