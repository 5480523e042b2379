/*
 * Adapts a per-filter key function to index lookup: index 0 returns key(items[0]), and the result
 * is never null.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationListTimeFilter

internal class TimeFilterChipsKey(
    private val key: (InvitationListTimeFilter) -> Any,
    private val items: List<InvitationListTimeFilter>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
