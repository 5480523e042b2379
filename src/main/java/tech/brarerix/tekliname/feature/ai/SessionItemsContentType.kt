/*
 * Adapts a per-item content-type function to lookup by index; indexes outside the list throw.
 */
package tech.brarerix.tekliname.feature.ai

private class SessionItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
