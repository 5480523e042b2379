/*
 * Adapts a per-sort content-type function to take a list index instead: index 1 yields
 * contentType(items[1]).
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationListSort

internal class SortChipsContentType(
    private val contentType: (InvitationListSort) -> Any?,
    private val items: List<InvitationListSort>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
