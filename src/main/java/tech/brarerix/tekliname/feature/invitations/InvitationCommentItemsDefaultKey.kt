/*
 * A key function that returns null for any item it receives.
 */
package tech.brarerix.tekliname.feature.invitations

internal object InvitationCommentItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
