/*
 * Maps a grid index to a key by applying the key function to the day at that index.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantCalendarDayDto

internal class CalendarGridKey(
    private val key: (Any?) -> Any,
    private val items: List<AssistantCalendarDayDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
