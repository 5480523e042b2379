package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.HostDeskBindingDto

/** Maps a lazy list index to the key of the binding at that index. */
class HostDeskBindingKeyProvider(
    private val key: (item: Any) -> Any?,
    private val items: List<HostDeskBindingDto>,
) : (Int) -> Any? {
    /**
     * Non-null keys must be unique; a null key falls back to the item's position.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
