/*
 * Turns a per-sale content-type function into an index lookup over a fixed flash-sale list.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageFlashSaleDto

class FlashSaleContentTypeLambda(
    private val contentType: (HomepageFlashSaleDto) -> Any?,
    private val items: List<HomepageFlashSaleDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
