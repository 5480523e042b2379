package tech.brarerix.tekliname.feature.support

// Maps a lazy list index to the key of the item at that index.
private class FeedbackListItemContentLambda(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // items[index] throws if the index falls outside the list's bounds.
        val invoke = key.invoke(items[index])
        return invoke
    }
}
