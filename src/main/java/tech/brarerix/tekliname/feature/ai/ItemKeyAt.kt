/*
 * Turns a per-item key function into a lookup by list index.
 */
package tech.brarerix.tekliname.feature.ai

private class ItemKeyAt(
    val key: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
