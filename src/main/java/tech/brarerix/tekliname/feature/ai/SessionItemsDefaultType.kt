/*
 * Content-type function that returns null for every item, whatever it is.
 */
package tech.brarerix.tekliname.feature.ai

private object SessionItemsDefaultType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
