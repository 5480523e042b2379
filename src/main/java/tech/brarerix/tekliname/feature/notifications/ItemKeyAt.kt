/*
 * Returns key(items[index]); an out-of-range index throws from the list lookup.
 */
package tech.brarerix.tekliname.feature.notifications

internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
