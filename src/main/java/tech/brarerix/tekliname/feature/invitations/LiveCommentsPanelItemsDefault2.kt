package tech.brarerix.tekliname.feature.invitations

/** Maps a list index to the caller's `key` for the item at that index. */
class LiveCommentsPanelItemsDefault2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any?
{
    /**
     * index must lie within items, or List.get throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
