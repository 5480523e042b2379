/*
 * Orders comments by pin state only; equal pin states compare as 0.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationCommentItemDto

// Pinned comments sort before unpinned ones.
class PinnedFirstComparator : Comparator<InvitationCommentItemDto> {
    /**
     * Swapping the arguments puts true first, and a null isPinned counts as unpinned.
     */
    override fun compare(a: InvitationCommentItemDto, b: InvitationCommentItemDto): Int =
        compareValues(b.isPinned == true, a.isPinned == true)
}
