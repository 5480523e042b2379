package tech.brarerix.tekliname.feature.invitations

/** Maps a list index to the caller's `contentType` for the item at that index. */
class LiveCommentsPanelItemsDefault3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any?
{
    /**
     * index must lie within items, or List.get throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
