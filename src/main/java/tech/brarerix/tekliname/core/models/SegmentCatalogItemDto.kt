/*
 * Describes one catalog segment decoded from snake_case JSON, where every field except segmentKey
 * may be absent. Its getters turn the optional fields into display text, a group name and a
 * timeline flag, falling back to defaults when data is missing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class SegmentCatalogItemDto(
    @SerialName("segment_key") val segmentKey: String,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("event_time") val eventTime: String? = null,
    @SerialName("date_anchor") val dateAnchor: String? = null,
    @SerialName("booking_mode") val bookingMode: String? = null,
    @SerialName("category_slugs") val categorySlugs: List<String>? = null,
    @SerialName("default_show_on_timeline") val defaultShowOnTimeline: Boolean? = null,
    @SerialName("segment_group") val segmentGroup: String? = null,
) {
    /**
     * Tries the Uyghur title only for UG, then the Chinese title, then segmentKey; blank titles
     * are skipped, so UG with titleUg " " and titleZh "A" returns "A".
     */
    fun label(lang: AppLanguage): String {
        if (lang == AppLanguage.UG) {
            titleUg?.takeIf { it.isNotBlank() }?.let { return it }
        }
        titleZh?.takeIf { it.isNotBlank() }?.let { return it }
        return segmentKey
    }

    val isServiceBooking: Boolean get() = bookingMode == "service"

    /** Server-authored group; slug heuristics only when [segmentGroup] is missing or blank. */
    val resolvedSegmentGroup: String
        get() {
            // A non-blank server group, trimmed, wins over the key rules below.
            segmentGroup?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
            val sk = segmentKey.lowercase()
            if (sk == "small_tea" || sk == "big_tea") return "pre_wedding"
            // Groom is checked before bride, so "groom_bride" resolves to "groom".
            if (sk.contains("_groom") || sk.startsWith("groom_")) return "groom"
            if (sk.contains("_bride") || sk.startsWith("bride_")) return "bride"
            if (sk in setOf("funeral_main", "wake", "circumcision_ceremony")) return "general"
            return "common"
        }

    /**
     * A null flag counts as true; only an explicit false hides the segment.
     */
    val resolvesDefaultShowOnTimeline: Boolean get() = defaultShowOnTimeline != false

    /**
     * A missing eventTime is shown as "12:00".
     */
    fun displayLine(lang: AppLanguage): String = "${label(lang)} · ${eventTime ?: "12:00"}"
}
