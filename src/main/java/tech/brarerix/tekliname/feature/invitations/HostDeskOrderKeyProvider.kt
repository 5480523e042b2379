package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostDeskOrderItemDto

/** Maps a lazy list index to the key of the item at that index. */
class HostDeskOrderKeyProvider(
    private val key: (item: Any) -> Any,
    private val items: List<HostDeskOrderItemDto>,
) : (Int) -> Any {
    /**
     * Keys must be unique within the list; an index outside items throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
