/*
 * Turns a per-sale key function into an index lookup, where the index must lie within items.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageFlashSaleDto

class FlashSaleKeyLambda(
    private val key: (HomepageFlashSaleDto) -> Any?,
    private val items: List<HomepageFlashSaleDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
