package tech.brarerix.tekliname.feature.profile

// Default content type for hero card tags: none.
object MembershipHeroCardDefaultKey : Function1<Any?, Any?> {
    /**
     * Ignores its argument, so every tag gets the same null result.
     */
    override fun invoke(item: Any?): Any? = null
}
