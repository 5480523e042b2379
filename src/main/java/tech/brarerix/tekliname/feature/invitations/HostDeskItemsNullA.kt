package tech.brarerix.tekliname.feature.invitations

// Default content type for lazy items: none.
internal object HostDeskItemsNullA : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item gets the same null result.
     */
    override fun invoke(item: Any?): Any? = null
}
