package tech.brarerix.tekliname.feature.invitations

// Default per-item lambda for the list: always null.
object WallHubNoKey : (Any?) -> Any? {
    /**
     * Ignores the item, so every item gets the same null result.
     */
    override fun invoke(item: Any?): Any? = null
}
