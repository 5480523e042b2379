/*
 * Maps a list index to key applied to items[index].
 */
package tech.brarerix.tekliname.feature.gift

private class SecondItemKeyLookup(
    private val key: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
