package tech.brarerix.tekliname.feature.profile

// Default content type for privilege cards: none.
object MembershipPrivilegesDefaultKey : Function1<Any?, Any?> {
    /**
     * Ignores its argument, so every privilege card yields null.
     */
    override fun invoke(item: Any?): Any? = null
}
