package tech.brarerix.tekliname.feature.invitations

// Default content type for the sort chips: every item gets null.
internal object SortChipsNullLambda : (Any?) -> Nothing? {
    /**
     * Returning null puts every sort chip in one shared content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
