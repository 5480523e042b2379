/*
 * Holds one wedding plan as decoded from JSON and turns its raw values into display strings for a
 * chosen AppLanguage. Every field except id is optional, so keys missing from the JSON become
 * null. Most label methods pass the raw fields to WeddingPlanLabels, WeddingPlanListLabels or
 * WeddingPlanStringRes instead of formatting them here. The pending segment count is worked out
 * once in resolvedSegmentsPending, and the summary text reuses it. The class has no mutable state,
 * so its methods can be called in any order.
 */
package tech.brarerix.tekliname.core.models

import android.content.Context
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

@Serializable
data class WeddingPlanItemDto(
    val id: Int,
    @SerialName("event_type") val eventType: String? = null,
    @SerialName("event_type_label_zh") val eventTypeLabelZh: String? = null,
    @SerialName("event_type_label_ug") val eventTypeLabelUg: String? = null,
    @SerialName("event_title") val eventTitle: String? = null,
    @SerialName("groom_name") val groomName: String? = null,
    @SerialName("bride_name") val brideName: String? = null,
    @SerialName("wedding_date") val weddingDate: String? = null,
    @SerialName("region_label") val regionLabel: String? = null,
    val status: String? = null,
    @SerialName("segment_count") val segmentCount: Int? = null,
    @SerialName("segments_booked") val segmentsBooked: Int? = null,
    @SerialName("segments_pending") val segmentsPending: Int? = null,
    @SerialName("related_invitation_id") val relatedInvitationId: Int? = null,
    @SerialName("related_invitation_status") val relatedInvitationStatus: String? = null,
    @SerialName("invitation_sync_stale") val invitationSyncStale: Boolean? = null,
    @SerialName("can_delete") val canDelete: Boolean? = null,
    @SerialName("delete_block_code") val deleteBlockCode: String? = null,
    @SerialName("delete_block_reason") val deleteBlockReason: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
) {
    val hasInvitation: Boolean get() = relatedInvitationId != null

    /**
     * Uses the server's pending count when present. Otherwise it computes count minus booked,
     * treating missing values as 0, and clamps negatives, so count 3 and booked 5 gives 0 instead
     * of -2.
     */
    val resolvedSegmentsPending: Int
        get() = (segmentsPending ?: ((segmentCount ?: 0) - (segmentsBooked ?: 0))).coerceAtLeast(0)

    /**
     * Tries the trimmed non-blank title, then the trimmed non-blank groom name, then the event
     * type label, so the result is never null.
     */
    fun displayTitle(lang: AppLanguage): String =
        eventTitle?.trim()?.takeIf { it.isNotEmpty() }
            ?: groomName?.trim()?.takeIf { it.isNotEmpty() }
            ?: eventTypeLabel(lang)

    /**
     * Joins both names with a middle dot, as in "A · B". If only one name is non-blank it is used
     * alone, and if both are missing or blank the result is null. The lang argument is not read.
     */
    fun displayCoupleLine(lang: AppLanguage): String? {
        val groom = groomName?.trim().orEmpty()
        val bride = brideName?.trim().orEmpty()
        return when {
            groom.isNotEmpty() && bride.isNotEmpty() -> "$groom · $bride"
            groom.isNotEmpty() -> groom
            bride.isNotEmpty() -> bride
            else -> null
        }
    }

    fun eventTypeLabel(lang: AppLanguage): String =
        WeddingPlanLabels.eventTypeLabel(eventType, eventTypeLabelZh, eventTypeLabelUg, lang)

    fun statusLabel(lang: AppLanguage): String = WeddingPlanLabels.planStatus(status, lang)

    fun statusHint(lang: AppLanguage): String? = WeddingPlanLabels.planStatusHint(status, lang)

    fun displayDate(lang: AppLanguage): String =
        WeddingPlanLabels.formatDisplayDate(weddingDate, lang)

    fun daysUntilLabel(lang: AppLanguage): String? =
        WeddingPlanLabels.daysUntilText(weddingDate, lang).takeIf { it.isNotBlank() }

    fun segmentSummaryText(lang: AppLanguage): String {
        val count = segmentCount ?: 0
        val booked = segmentsBooked ?: 0
        val pending = resolvedSegmentsPending
        // A missing or non-positive count shows the empty summary instead of a row of zeros.
        if (count <= 0) {
            return WeddingPlanStringRes.get(R.string.wedding_plans_segment_summary_empty, lang)
        }
        return WeddingPlanStringRes.get(
            R.string.wedding_plans_segment_summary_format,
            lang,
            count,
            booked,
            pending,
        )
    }

    fun progressLabel(lang: AppLanguage): String? {
        // Returns null when the count is missing or not positive, so plans without segments get no
        // progress label.
        val count = segmentCount ?: return null
        if (count <= 0) return null
        return WeddingPlanStringRes.get(
            R.string.wedding_plans_progress_label,
            lang,
            segmentsBooked ?: 0,
            count,
        )
    }

    fun displayInvitationStatus(lang: AppLanguage): String? {
        // Needs both a linked invitation id and a non-blank status, or the result is null.
        if (relatedInvitationId == null) return null
        val status = relatedInvitationStatus?.trim().orEmpty()
        if (status.isEmpty()) return null
        return WeddingPlanLabels.invitationStatus(status, lang)
    }

    /**
     * Unlike the other labels, this one reads its string from a Context and ignores the chosen
     * language.
     */
    fun invitationTagLabel(context: Context): String? =
        if (hasInvitation) {
            context.getString(R.string.wedding_plans_invitation_linked)
        } else {
            null
        }

    fun updatedAtLabel(lang: AppLanguage): String? {
        // Falls back to the creation time when the plan has no update time.
        val raw = updatedAt ?: createdAt
        return WeddingPlanLabels.timeAgoText(raw, lang).takeIf { it.isNotBlank() }
    }

    fun deleteBlockHint(lang: AppLanguage): String =
        WeddingPlanListLabels.deleteBlockHint(
            deleteBlockCode,
            deleteBlockReason,
            segmentsBooked,
            relatedInvitationStatus,
            lang,
        )

    /**
     * Formats the date in ZH whatever language the user has chosen.
     */
    fun weddingDateDisplay(): String = displayDate(AppLanguage.ZH)

    fun progressPercent(): Int {
        val count = segmentCount ?: return 0
        if (count <= 0) return 0
        val booked = segmentsBooked ?: 0
        // Integer division rounds the percentage down, so 2 booked of 3 gives 66. The cap keeps
        // the value at 100 when the booked count is higher than the total.
        return ((booked * 100) / count).coerceAtMost(100)
    }
}
