package tech.brarerix.tekliname.feature.notifications

import kotlin.Function1

// Maps a list index to the content type of the tab at that position.
class InboxItemsContentType(
    private val contentType: (NotificationsInboxTab) -> Any?,
    private val items: List<NotificationsInboxTab>,
) : Function1<Int, Any?> {
    /**
     * An index outside items throws; a null result means no content type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
