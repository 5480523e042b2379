package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto

/** Maps a lazy list index to the content type of the item at that index. */
class HostDeskOrderContentTypeProvider(
    private val contentType: (item: Any) -> Any?,
    private val items: List<HostDeskOrderItemDto>,
) : (Int) -> Any? {
    /**
     * Items with equal content types may reuse each other's composition.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
