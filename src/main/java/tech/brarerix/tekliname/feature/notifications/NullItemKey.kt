package tech.brarerix.tekliname.feature.notifications

// Default key/content type for lazy items: none.
internal object NullItemKey : (Any?) -> Any? {
    /**
     * Null for every item, so no custom key or content type is supplied.
     */
    override fun invoke(item: Any?) = null
}
