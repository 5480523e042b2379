/*
 * Maps a list index to contentType applied to items[index].
 */
package tech.brarerix.tekliname.feature.gift

private class SecondItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
