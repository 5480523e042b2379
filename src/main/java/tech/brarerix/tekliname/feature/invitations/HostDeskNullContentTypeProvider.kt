package tech.brarerix.tekliname.feature.invitations

/** Content type provider that gives every item the same (null) content type. */
object HostDeskNullContentTypeProvider : (Any?) -> Any? {
    /**
     * Sharing one type lets any row reuse any other row's composition.
     */
    override fun invoke(b: Any?): Any? = null
}
