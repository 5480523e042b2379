/*
 * A key function that maps every item, including null, to null.
 */
package tech.brarerix.tekliname.feature.profile

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
