/*
 * Ignores its item and always returns null, and INSTANCE is one shared copy.
 */
package tech.brarerix.tekliname.feature.home

class FlashSaleNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null

    companion object {
        @JvmField
        val INSTANCE = FlashSaleNullContentType()
    }
}
