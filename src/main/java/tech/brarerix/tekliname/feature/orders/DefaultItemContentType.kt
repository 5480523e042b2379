/*
 * A function object that maps any item to a null content type.
 */
package tech.brarerix.tekliname.feature.orders

private object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
