/*
 * Decodes a gift record's detail payload, mapping snake_case JSON keys to properties whose null
 * defaults let absent keys decode, and derives the amount and language-dependent title shown for
 * it.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class GiftRecordDetailDto(
    val id: Int,
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("invitation_title") val invitationTitle: String? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("person_name") val personName: String? = null,
    @SerialName("host_name") val hostName: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    val amount: Double? = null,
    @SerialName("total_amount") val totalAmount: Double? = null,
    val message: String? = null,
    val type: String? = null,
    @SerialName("is_manual") val isManual: Boolean? = null,
    @SerialName("confirm_status") val confirmStatus: String? = null,
    val direction: String? = null,
    @SerialName("evidence_urls") val evidenceUrls: List<String>? = null,
    @SerialName("counterparty_name") val counterpartyName: String? = null,
    @SerialName("creator_name") val creatorName: String? = null,
    @SerialName("peer_user_id") val peerUserId: Int? = null,
    @SerialName("can_merge_to_peer") val canMergeToPeer: Boolean? = null,
    val suggestion: GiftSuggestionDto? = null,
) {
    /**
     * Prefers totalAmount, then amount, then 0.0; for example, totalAmount null and amount 50.0
     * yields 50.0.
     */
    fun resolvedAmount(): Double = totalAmount ?: amount ?: 0.0

    fun displayTitle(lang: AppLanguage): String {
        // The Uyghur title is used only for UG and only when not blank; otherwise a non-blank
        // Chinese title wins for any language.
        if (lang == AppLanguage.UG && !titleUg.isNullOrBlank()) return titleUg!!
        if (!titleZh.isNullOrBlank()) return titleZh!!
        // Returns the first non-null name, even if blank, and "—" only when all four are null.
        return invitationTitle ?: personName ?: hostName ?: counterpartyName ?: "—"
    }
}
