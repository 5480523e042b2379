/*
 * Holds one relation row of the gift ledger. user_id is required, and every other field may be
 * missing and defaults to null. The avatar helper resolves the stored path for display.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl

/** One person of the gift ledger's relations, with the totals exchanged with them. */
@Serializable
data class GiftRelationItemDto(
    @SerialName("user_id") val userId: Int,
    @SerialName("user_name") val userName: String? = null,
    @SerialName("user_avatar") val userAvatar: String? = null,
    @SerialName("total_given") val totalGiven: Double? = null,
    @SerialName("total_received") val totalReceived: Double? = null,
    @SerialName("net_balance") val netBalance: Double? = null,
    @SerialName("record_count") val recordCount: Int? = null,
    val suggestion: GiftSuggestionDto? = null,
) {
    /**
     * On each call the raw userAvatar is passed to MediaUrl.absolute and its result is returned;
     * nothing is stored on the object.
     */
    fun avatarUrl(): String? = MediaUrl.absolute(userAvatar)
}
