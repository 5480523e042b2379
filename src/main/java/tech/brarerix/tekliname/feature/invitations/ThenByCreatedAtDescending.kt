/*
 * Uses createdAt, newest first, to break the wrapped comparator's ties.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

class ThenByCreatedAtDescending(private val comparator: Comparator<InvitationCommentItemDto>) :
    Comparator<InvitationCommentItemDto> {
    override fun compare(a: InvitationCommentItemDto, b: InvitationCommentItemDto): Int {
        val base = comparator.compare(a, b)
        // Only ties reach createdAt; a null becomes an empty string, which sorts after any real
        // timestamp here.
        if (base != 0) return base
        // newer first = descending on createdAt lex order
        return compareValues(b.createdAt ?: "", a.createdAt ?: "")
    }
}
