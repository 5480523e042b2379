/*
 * Decides which actions an invitation card offers and whether its feed section shows, based on the
 * item's status, counts and category. Status is trimmed and lowercased before every check, so case
 * and padding don't matter.
 */
package tech.brarerix.tekliname.core.models

object InvitationListPermissions {
    /**
     * Null becomes an empty string, which matches no status, so an item with no status offers only
     * EDIT.
     */
    private fun normalized(status: String?): String = status?.trim()?.lowercase().orEmpty()

    fun canEdit(item: MyInvitationListItemDto): Boolean = normalized(item.status) != "cancelled"

    /**
     * Deletion needs a draft with no confirmations and no gifts, and a null count is treated as
     * zero.
     */
    fun canDelete(item: MyInvitationListItemDto): Boolean =
        normalized(item.status) == "draft" &&
            (item.confirmedCount ?: 0) == 0 &&
            (item.giftCount ?: 0) == 0

    fun actions(item: MyInvitationListItemDto): List<InvitationListAction> {
        val status = normalized(item.status)
        val list = mutableListOf<InvitationListAction>()
        if (canEdit(item)) list.add(InvitationListAction.EDIT)
        // Statuses not listed here, such as rejected, add nothing. For example, published gives
        // EDIT, UNPUBLISH and CANCEL.
        when (status) {
            "draft" -> list.add(InvitationListAction.PUBLISH)
            "published" -> {
                list.add(InvitationListAction.UNPUBLISH)
                list.add(InvitationListAction.CANCEL)
            }
            "reviewing" -> list.add(InvitationListAction.UNPUBLISH)
            "cancelled" -> list.add(InvitationListAction.RESTORE)
        }
        if (canDelete(item)) list.add(InvitationListAction.DELETE)
        return list
    }

    fun feedSectionVisible(item: MyInvitationListItemDto): Boolean {
        val status = normalized(item.status)
        if (status !in listOf("draft", "reviewing", "published")) return false
        val category = item.eventCategory?.lowercase().orEmpty()
        return category !in listOf("funeral", "memorial", "condolence")
    }
}
