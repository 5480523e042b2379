/*
 * Requests the show-QR payload for one coupon, keyed by merchant id and the coupon's id. It
 * catches nothing, so failures propagate to CouponQrLoader.
 */
package tech.brarerix.tekliname.feature.loyalty

import tech.brarerix.tekliname.core.models.LoyaltyCouponShowQrPayloadDto
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class CouponQrPayloadFetch(
    private val api: TekliNameApi,
    private val merchantId: Int,
    private val coupon: LoyaltyCustomerCouponDto,
) {
    suspend fun fetch(): LoyaltyCouponShowQrPayloadDto =
        api.fetchLoyaltyCouponShowQr(merchantId, coupon.id)
}
