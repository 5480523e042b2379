/*
 * Maps a list index to the key of the item there.
 */
package tech.brarerix.tekliname.feature.gift

private class GiftRelationsKeyOf(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
