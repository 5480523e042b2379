package tech.brarerix.tekliname.feature.invitations

// Default content type for the time filter chips: every item gets null.
internal object TimeFilterChipsNullLambda : (Any?) -> Nothing? {
    /**
     * Returning null puts every time filter chip in one shared content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
