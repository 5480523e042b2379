/*
 * Claims a loyalty coupon by passing merchantId and couponId unchanged to the API, and returns its
 * result; any error thrown reaches the caller.
 */
package tech.brarerix.tekliname.feature.merchants

import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.network.TekliNameApi

suspend fun claimLoyaltyMerchantCoupon(
    api: TekliNameApi,
    merchantId: Int,
    couponId: Int,
): LoyaltyCustomerCouponDto =
    api.claimLoyaltyMerchantCoupon(merchantId, couponId)
