/*
 * Closed set of results a scan can map to, one case per recognised format.
 */
package tech.brarerix.tekliname.core.navigation

/** Result of [QRScanRouter.parse]. */
sealed class QRScanPayload {
    data class Invitation(val id: Int) : QRScanPayload()
    /**
     * qrcode holds the full trimmed scan text, not just the id.
     */
    data class InvitationCheckin(val invitationId: Int, val qrcode: String) : QRScanPayload()
    data class GiftTreasurer(val invitationId: Int) : QRScanPayload()
    data class DeepLink(val link: PendingDeepLink) : QRScanPayload()
    data class Unknown(val raw: String) : QRScanPayload()
}
