/*
 * Turns a per-item content-type lambda into a lookup by index over items.
 */
package tech.brarerix.tekliname.feature.ai

class DateCalendarContentTypeFunction(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
