/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package tech.brarerix.tekliname.feature.ai

private class ItemContentTypeAt(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
