/*
 * Maps a grid index to a key from the string at that index.
 */
package tech.brarerix.tekliname.feature.ai

internal class CalendarGridKey2(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
