package tech.brarerix.tekliname.feature.invitations

/** Default `contentType` for `items(...)` — every comment row is the same type. */
object LiveCommentsPanelItemsDefault1 : (Any?) -> Nothing?
{
    /**
     * Always null, so every comment row reports the same content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
