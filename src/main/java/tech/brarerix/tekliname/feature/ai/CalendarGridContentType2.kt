/*
 * Maps a grid index to its string item, then to that item's content type.
 */
package tech.brarerix.tekliname.feature.ai

internal class CalendarGridContentType2(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
