/*
 * Key function that returns null for every item, whatever it is.
 */
package tech.brarerix.tekliname.feature.home

object ItemsDefaultKeyLambda : (Any?) -> Void? {
    override fun invoke(it: Any?): Void? {
        return null
    }
}
