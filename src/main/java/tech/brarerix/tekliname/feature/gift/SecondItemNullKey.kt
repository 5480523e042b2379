/*
 * Key function that returns null for every item passed in.
 */
package tech.brarerix.tekliname.feature.gift

private object SecondItemNullKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
