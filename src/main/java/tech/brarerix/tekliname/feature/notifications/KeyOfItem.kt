/*
 * Maps a list index to the key function's result for that notification; indexes outside items
 * throw.
 */
package tech.brarerix.tekliname.feature.notifications

import tech.brarerix.tekliname.core.models.UserNotificationDto

private class KeyOfItem(
    private val key: (UserNotificationDto) -> Any,
    private val items: List<UserNotificationDto>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
