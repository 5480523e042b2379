package tech.brarerix.tekliname.feature.notifications

import kotlin.Function1

// Maps a list index to the key of the tab at that position.
class InboxItemsKey(
    private val key: (NotificationsInboxTab) -> Any,
    private val items: List<NotificationsInboxTab>,
) : Function1<Int, Any> {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
