/*
 * Fetches the QR payload for a held coupon; it takes customerCouponId, unlike couponId in the
 * claim call, and forwards both ids unchanged to the API.
 */
package tech.brarerix.tekliname.feature.merchants

import tech.brarerix.tekliname.core.models.LoyaltyCouponShowQrPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

suspend fun fetchCouponShowQr(
    api: TekliNameApi,
    merchantId: Int,
    customerCouponId: Int,
): LoyaltyCouponShowQrPayloadDto =
    api.fetchLoyaltyCouponShowQr(merchantId, customerCouponId)
