/*
 * Maps an index to a key by applying the key lambda to items[index].
 */
package tech.brarerix.tekliname.feature.invitations

private class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
