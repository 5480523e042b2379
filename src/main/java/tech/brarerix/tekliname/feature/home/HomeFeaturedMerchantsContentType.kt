/*
 * Maps a lazy-list index to its HomepageMerchantCardDto and returns what the wrapped contentType
 * function gives for that item.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageMerchantCardDto

private class HomeFeaturedMerchantsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<HomepageMerchantCardDto>,
) : Function1<Int, Any?> {
    public override fun invoke(index: Int): Any? = contentType(items[index])
}
