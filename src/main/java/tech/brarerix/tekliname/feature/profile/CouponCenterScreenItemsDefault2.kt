/*
 * Maps a list index to the key of the item at that index, so an index-based lazy list can use a
 * key function written for items.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.PlatformCouponCardDto

internal class CouponCenterScreenItemsDefault2(

    private val key: (PlatformCouponCardDto) -> Any,

    private val items: List<PlatformCouponCardDto>

) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        // Throws if the index is outside items.
        val item = items[index]
        return key(item)
    }
}
