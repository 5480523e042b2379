/*
 * Turns a per-item key lambda into a key lookup by index.
 */
package tech.brarerix.tekliname.feature.ai

class DateCalendarKeyFunction(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
