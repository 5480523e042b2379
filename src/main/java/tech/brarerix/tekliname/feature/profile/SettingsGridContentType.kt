/*
 * Adapts a per-item content type function into a function of the item's index.
 */
package tech.brarerix.tekliname.feature.profile

private class SettingsGridContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
