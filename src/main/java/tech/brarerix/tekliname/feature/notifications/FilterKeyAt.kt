/*
 * Adapts a per-item key function so it takes an index into items instead.
 */
package tech.brarerix.tekliname.feature.notifications

internal class FilterKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
