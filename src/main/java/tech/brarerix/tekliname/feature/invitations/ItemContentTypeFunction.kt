/*
 * Turns a per-item content-type lambda into an index-based one by applying it to items[index].
 */
package tech.brarerix.tekliname.feature.invitations

private class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
