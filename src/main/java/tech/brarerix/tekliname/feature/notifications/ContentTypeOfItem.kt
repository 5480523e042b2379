/*
 * Adapts a per-notification content-type function into an index-based lookup; an index outside
 * items throws from the list access.
 */
package tech.brarerix.tekliname.feature.notifications

import tech.brarerix.tekliname.core.models.UserNotificationDto

private class ContentTypeOfItem(
    private val contentType: (UserNotificationDto) -> Any?,
    private val items: List<UserNotificationDto>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
