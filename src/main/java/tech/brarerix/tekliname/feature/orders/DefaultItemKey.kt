/*
 * Supplies a key function that returns null for every item passed in.
 */
package tech.brarerix.tekliname.feature.orders

internal object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
