/*
 * Holds a user's balance plus invitation, order, gift and VGift totals, each defaulting to zero.
 */
package tech.brarerix.tekliname.core.models

/**
 * Only the two VGift counts drive showsVgiftRow, so nonzero VGift amounts with zero counts still
 * leave it false.
 */
data class UserProfileStats(
    val balance: Double = 0.0,
    val invitationCount: Int = 0,
    val orderCount: Int = 0,

    val giftSentCount: Int = 0,
    val giftSentAmount: Double = 0.0,
    val giftReceivedCount: Int = 0,
    val giftReceivedAmount: Double = 0.0,

    val vgiftSentCount: Int = 0,
    val vgiftSentAmount: Double = 0.0,
    val vgiftReceivedCount: Int = 0,
    val vgiftReceivedAmount: Double = 0.0,
) {
    /** True when any VGift was sent or received. */
    val showsVgiftRow: Boolean
        get() = vgiftSentCount > 0 || vgiftReceivedCount > 0
}
