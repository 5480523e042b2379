/*
 * A key function for highlights that ignores its item and always returns null.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.models.AssistantCalendarHighlightDto

private object DateCalendarCardNullKey : (AssistantCalendarHighlightDto) -> Nothing? {
    override fun invoke(item: AssistantCalendarHighlightDto): Nothing? = null
}
