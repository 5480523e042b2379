/*
 * Adapts a content-type function written for items to the index-based form by looking up the item
 * at the index and passing it through.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.PlatformCouponCardDto

internal class CouponCenterScreenItemsDefault3(

    private val contentType: (PlatformCouponCardDto) -> Any?,

    private val items: List<PlatformCouponCardDto>

) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        // A null result gives the item the shared default content type.
        val item = items[index]
        return contentType(item)
    }
}
