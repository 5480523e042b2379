/*
 * Adapts an item-based content type function to the index-based lambda a lazy list expects, by
 * looking up each index in the captured list.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

/** Memetakan indeks ke `contentType` item untuk `items(count, contentType = …)`. */
internal class InvitationCommentItemsContentTypeWrapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<InvitationCommentItemDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
