package tech.brarerix.tekliname.feature.support

// Default content type for lazy list items: none.
private object FeedbackListItemKeyLambda : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        // Every item maps to null, so all items share one value.
        return null
    }
}
