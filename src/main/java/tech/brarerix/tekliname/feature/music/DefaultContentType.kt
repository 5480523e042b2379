/*
 * A function object that returns null as the content type for any item.
 */
package tech.brarerix.tekliname.feature.music

internal object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
