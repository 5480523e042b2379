/*
 * A key function that ignores its item and always returns null.
 */
package tech.brarerix.tekliname.feature.profile

private object NullItemKeyLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
