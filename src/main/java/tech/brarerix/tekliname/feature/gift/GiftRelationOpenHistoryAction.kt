/*
 * Click action for a relation item that passes the item's userId to the history callback.
 */
package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.GiftRelationItemDto

private class GiftRelationOpenHistoryAction(
    private val onOpenHistory: (Int) -> Unit,
    private val item: GiftRelationItemDto,
) : () -> Unit {
    override operator fun invoke() {
        onOpenHistory(item.userId)
    }
}
