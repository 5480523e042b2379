/*
 * Closed set of actions an invitation runtime can request, each carrying its own payload, so a
 * when over it can cover every case without an else branch.
 */
package tech.brarerix.tekliname.feature.invitations

sealed class InvitationRuntimeAction {
    data object RuntimeContentReady : InvitationRuntimeAction()
    data class OpenUrl(val url: String) : InvitationRuntimeAction()
    data class CopyText(val text: String) : InvitationRuntimeAction()
    data class CallPhone(val phone: String) : InvitationRuntimeAction()
    data object ToggleMusic : InvitationRuntimeAction()
    /**
     * x and y are nullable, so a like can arrive without a position.
     */
    data class LiveLike(val count: Int, val x: Double?, val y: Double?) : InvitationRuntimeAction()
    data class OpenMerchant(val merchantId: Int) : InvitationRuntimeAction()
    data class OpenMap(
        val latitude: Double,
        val longitude: Double,
        val name: String?,
        val address: String?
    ) : InvitationRuntimeAction()
}
