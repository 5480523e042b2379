/*
 * Adapts a per-sort key function to index lookup: index 0 returns key(items[0]), a non-null key.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationListSort

internal class SortChipsKey(
    private val key: (InvitationListSort) -> Any,
    private val items: List<InvitationListSort>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
