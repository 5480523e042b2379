/*
 * Returns null for every item it is given.
 */
package tech.brarerix.tekliname.feature.feed

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
