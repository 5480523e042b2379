/*
 * A no-argument callback that asks the view model to generate a QR for the captured contact's id.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.WeddingPlanContactDto

internal class GenerateQrAction(
    private val vm: WeddingPlanContactsViewModel,
    private val contact: WeddingPlanContactDto
) : () -> Unit {
    override fun invoke() {
        vm.generateQR(contact.id)
    }
}
