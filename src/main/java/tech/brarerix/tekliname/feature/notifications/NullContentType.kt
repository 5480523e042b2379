/*
 * A content-type function that returns null for every item.
 */
package tech.brarerix.tekliname.feature.notifications

private object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
