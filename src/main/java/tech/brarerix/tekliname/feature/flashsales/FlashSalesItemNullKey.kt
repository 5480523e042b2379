/*
 * Key function that ignores its item and always returns null.
 */
package tech.brarerix.tekliname.feature.flashsales

internal class FlashSalesItemNullKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
