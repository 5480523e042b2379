package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

/** Memetakan indeks ke `key` item untuk `items(count, key = …)`. */
internal class InvitationCommentItemsKeyWrapper(
    private val key: (Any?) -> Any?,
    private val items: List<InvitationCommentItemDto>,
) : (Int) -> Any? {
    /**
     * index must lie within items, otherwise List.get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
