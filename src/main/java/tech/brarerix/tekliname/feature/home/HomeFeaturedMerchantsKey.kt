/*
 * Looks up the merchant at a list index and returns the wrapped key function's result for that
 * item.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageMerchantCardDto

private class HomeFeaturedMerchantsKey(
    private val key: (Any?) -> Any,
    private val items: List<HomepageMerchantCardDto>,
) : Function1<Int, Any> {
    public override fun invoke(index: Int): Any = key(items[index])
}
