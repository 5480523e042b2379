package tech.brarerix.tekliname.feature.home

// Default content type for every quick nav item.
internal object HomeQuickNavCardNoKey : (Any?) -> Any? {
    /**
     * Returning null for every item puts all items under one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
