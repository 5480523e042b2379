/*
 * Serializable snapshot of the data a milestone widget shows, with defaults for each field. Its
 * methods derive the widget's tap links from invitationId and display.phase, a localized
 * confirmed-RSVP label, and the skin.
 */
package tech.brarerix.tekliname.core.widget

import kotlinx.serialization.Serializable

@Serializable
data class MilestoneWidgetSnapshot(
    val locale: String = "zh",
    val isRtl: Boolean = false,
    val updatedAtEpochMs: Long = 0,
    val invitationId: Int? = null,
    val anchorDate: String? = null,
    val title: String = "MURASIM",
    val coverImageURL: String? = null,
    val display: MilestoneWidgetDisplay = MilestoneWidgetDisplay(),
    val memorySnippet: String? = null,
    val memoryPhotoURL: String? = null,
    val hostRsvpConfirmed: Int? = null,
    val skinId: String? = MilestoneWidgetSkin.default.id,
    val posterCacheFile: String? = null,
) {
    fun widgetDeepLink(): String {
        val id = invitationId
        if (id != null) {
            return if (display.phase == "today") "tekli://invitation/$id/live" else "tekli://invitation/$id"
        }
        return "tekli://profile/milestone"
    }

    fun recordTodayDeepLink(): String {
        val id = invitationId
        // The id goes in as a query parameter here.
        return if (id != null) "tekli://milestone/record?invitationId=$id" else "tekli://profile/milestone"
    }

    /** Confirmed-RSVP label, shown only in the countdown phase with at most 30 remaining. */
    fun hostRsvpPulseLabel(): String? {
        val count = hostRsvpConfirmed ?: return null
        // Counts of zero or below also yield null; count 5 with primaryNumber 31 gives null.
        if (count <= 0 || display.phase != "countdown" || display.primaryNumber > 30) {
            return null
        }
        // isRtl is checked first, so an RTL snapshot gets the RTL text even when locale is "zh".
        return when {
            isRtl -> "$count \u0643\u0649\u0634\u0649 \u062c\u06d5\u0632\u0645\u0644\u06d5\u0634"
            locale == "zh" -> "已有 $count 人确认"
            else -> "$count confirmed"
        }
    }

    fun resolvedSkin(): MilestoneWidgetSkin = MilestoneWidgetSkin.resolve(skinId)
}
