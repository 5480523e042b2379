package tech.brarerix.tekliname.feature.ai

/** Resolves the content type of the item at a given index. */
internal class WelcomeIntentContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * The index must be within items, or lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
