package tech.brarerix.tekliname.feature.invitations

/**
 * Key provider for lazy list items that assigns no key to any item.
 */
object NullItemKey : Function1<Any?, Any?> {
    /**
     * A null key for every index makes the list fall back to position-based item keys.
     */
    override fun invoke(idx: Any?): Any? = null
}
