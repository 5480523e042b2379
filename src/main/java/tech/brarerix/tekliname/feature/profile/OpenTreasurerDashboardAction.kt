/*
 * A no-argument callback that passes the captured contact's id to the supplied dashboard-opening
 * function when invoked.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.WeddingPlanContactDto

internal class OpenTreasurerDashboardAction(
    private val onOpenTreasurerDashboard: (contactId: Int) -> Unit,
    private val contact: WeddingPlanContactDto
) : () -> Unit {
    override fun invoke() {
        onOpenTreasurerDashboard(contact.id)
    }
}
