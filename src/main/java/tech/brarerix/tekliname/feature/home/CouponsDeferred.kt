/*
 * Loads loyalty coupons from the API and returns an empty list whenever the call throws.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun fetchCouponsOrEmpty(api: TekliNameApi): List<LoyaltyCustomerCouponDto> =
    runCatching { api.fetchMyLoyaltyCoupons() }.getOrDefault(emptyList())
