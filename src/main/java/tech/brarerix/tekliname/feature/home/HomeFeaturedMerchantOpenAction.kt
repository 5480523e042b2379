/*
 * Zero-argument callback that passes the captured merchant's id, not its list position, to
 * onOpenMerchant each time it runs.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageMerchantCardDto

internal class HomeFeaturedMerchantOpenAction(
    private val onOpenMerchant: (Int) -> Unit,
    private val merchant: HomepageMerchantCardDto,
) : Function0<Unit> {
    override fun invoke() {
        onOpenMerchant(merchant.id)
    }
}
