/*
 * A one-argument function that ignores its input and returns null.
 */
package tech.brarerix.tekliname.feature.loyalty

class LoyaltyItemNullLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
