package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.PlatformCouponCardDto

// Default content type: every coupon row shares the same (null) type.
internal object CouponCenterScreenItemsDefault1 : Function1<PlatformCouponCardDto, Any?> {

    /**
     * The coupon argument is ignored, so the result never varies per row.
     */
    override fun invoke(item: PlatformCouponCardDto): Any? = null
}
