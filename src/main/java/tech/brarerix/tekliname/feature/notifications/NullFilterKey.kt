package tech.brarerix.tekliname.feature.notifications

// Default key/content type for filter chips: none.
internal object NullFilterKey : (Any?) -> Any? {
    /**
     * Null for every chip, so no custom key or content type is supplied.
     */
    override fun invoke(item: Any?) = null
}
