/*
 * Bundles the callbacks an assistant view can fire, each defaulting to a no-op so callers supply
 * only those they handle.
 */
package tech.brarerix.tekliname.feature.ai

/**
 * Invitation and RSVP callbacks take a numeric order id, whereas order detail takes an order
 * number string.
 */
data class AssistantAccountActions(
    val onOpenInvitation: (orderId: Int) -> Unit = {},
    val onOpenRsvpManage: (orderId: Int) -> Unit = {},
    val onOpenOrderDetail: (orderNo: String) -> Unit = {},
    val onOpenGiftRecords: () -> Unit = {},
    val onOpenGiftRelations: () -> Unit = {},
    val onOpenMyInvitations: () -> Unit = {},
    val onSendMessage: (text: String) -> Unit = {},
    val onMusicSelect: (email: String, musicId: String) -> Unit = { _, _ -> },
    val onMusicRefresh: (email: String) -> Unit = {},
)
