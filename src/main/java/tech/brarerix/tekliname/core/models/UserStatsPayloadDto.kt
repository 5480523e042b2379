/*
 * Holds the statistics payload for a user, decoded from snake_case JSON keys, and turns it into a
 * UserProfileStats. Every field is nullable and defaults to null, so a key missing from the
 * payload leaves its field null. Numeric fields go through the FlexibleNullable serializers
 * instead of the plain defaults. toProfileStats then settles which of several overlapping keys
 * wins and replaces any remaining null with zero.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Several fields hold the same figure under two key names: gift_sent and gift_sent_count,
 * gift_received and gift_received_count, balance and balance_amount. Both of each pair are kept so
 * the mapping below can fall back from one to the other.
 */
@Serializable
data class UserStatsPayloadDto(
    @SerialName("templates_count") @Serializable(with = FlexibleNullableIntSerializer::class) val templatesCount: Int? = null,
    @SerialName("invitation_count") @Serializable(with = FlexibleNullableIntSerializer::class) val invitationCount: Int? = null,
    @SerialName("orders_count") @Serializable(with = FlexibleNullableIntSerializer::class) val ordersCount: Int? = null,
    @SerialName("gift_sent") @Serializable(with = FlexibleNullableIntSerializer::class) val giftSent: Int? = null,
    @SerialName("gift_received") @Serializable(with = FlexibleNullableIntSerializer::class) val giftReceived: Int? = null,
    @SerialName("gift_sent_count") @Serializable(with = FlexibleNullableIntSerializer::class) val giftSentCount: Int? = null,
    @SerialName("gift_sent_amount") @Serializable(with = FlexibleNullableDoubleSerializer::class) val giftSentAmount: Double? = null,
    @SerialName("gift_received_count") @Serializable(with = FlexibleNullableIntSerializer::class) val giftReceivedCount: Int? = null,
    @SerialName("gift_received_amount") @Serializable(with = FlexibleNullableDoubleSerializer::class) val giftReceivedAmount: Double? = null,
    @SerialName("vgift_sent_count") @Serializable(with = FlexibleNullableIntSerializer::class) val vgiftSentCount: Int? = null,
    @SerialName("vgift_sent_amount") @Serializable(with = FlexibleNullableDoubleSerializer::class) val vgiftSentAmount: Double? = null,
    @SerialName("vgift_received_count") @Serializable(with = FlexibleNullableIntSerializer::class) val vgiftReceivedCount: Int? = null,
    @SerialName("vgift_received_amount") @Serializable(with = FlexibleNullableDoubleSerializer::class) val vgiftReceivedAmount: Double? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class) val balance: Double? = null,
    @SerialName("balance_amount") @Serializable(with = FlexibleNullableDoubleSerializer::class) val balanceAmount: Double? = null,
) {
    // Each output takes the first non-null source, left to right. For example, walletBalance null,
    // balance_amount absent and balance 12.5 gives 12.5. Likewise gift_sent_count null with
    // gift_sent 3 gives giftSentCount 3. invitationCount prefers templatesCount over
    // invitationCount.
    fun toProfileStats(walletBalance: Double? = null): UserProfileStats = UserProfileStats(
        balance = walletBalance ?: balanceAmount ?: balance ?: 0.0,
        invitationCount = templatesCount ?: invitationCount ?: 0,
        orderCount = ordersCount ?: 0,
        giftSentCount = giftSentCount ?: giftSent ?: 0,
        giftSentAmount = giftSentAmount ?: 0.0,
        giftReceivedCount = giftReceivedCount ?: giftReceived ?: 0,
        giftReceivedAmount = giftReceivedAmount ?: 0.0,
        vgiftSentCount = vgiftSentCount ?: 0,
        vgiftSentAmount = vgiftSentAmount ?: 0.0,
        vgiftReceivedCount = vgiftReceivedCount ?: 0,
        vgiftReceivedAmount = vgiftReceivedAmount ?: 0.0,
    )
}
