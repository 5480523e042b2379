/*
 * Adapts a per-filter content-type function to take a list index: index 2 yields
 * contentType(items[2]), which may be null.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.InvitationListTimeFilter

internal class TimeFilterChipsContentType(
    private val contentType: (InvitationListTimeFilter) -> Any?,
    private val items: List<InvitationListTimeFilter>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
