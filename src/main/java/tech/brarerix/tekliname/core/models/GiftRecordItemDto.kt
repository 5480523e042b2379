/*
 * Holds one gift record decoded from snake_case JSON, where every field but id may be absent, and
 * picks a title by language and an amount with fallbacks.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class GiftRecordItemDto(
    val id: Int,
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("invitation_title") val invitationTitle: String? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("person_name") val personName: String? = null,
    @SerialName("host_name") val hostName: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("total_amount") val totalAmount: Double? = null,
    val amount: Double? = null,
    @SerialName("participant_count") val participantCount: Int? = null,
    @SerialName("gift_count") val giftCount: Int? = null,
    val type: String? = null
) {
    /**
     * A blank UG title falls through to titleZh, then to invitationTitle, personName and hostName;
     * these last three skip only null, so a blank invitationTitle is still returned.
     */
    fun displayTitle(lang: AppLanguage): String = when {
        lang == AppLanguage.UG && !titleUg.isNullOrBlank() -> titleUg
        !titleZh.isNullOrBlank() -> titleZh
        else -> invitationTitle ?: personName ?: hostName ?: "—"
    }

    /**
     * totalAmount wins over amount, and when both are null the result is 0.0.
     */
    fun resolvedAmount(): Double = totalAmount ?: amount ?: 0.0
}
