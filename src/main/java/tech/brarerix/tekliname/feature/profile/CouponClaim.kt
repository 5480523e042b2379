/*
 * Claims one coupon by its id and returns the card the API sends back.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.PlatformCouponCardDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun claimCoupon(api: TekliNameApi, item: PlatformCouponCardDto): PlatformCouponCardDto {
    return api.claimPlatformCoupon(item.id)
}
