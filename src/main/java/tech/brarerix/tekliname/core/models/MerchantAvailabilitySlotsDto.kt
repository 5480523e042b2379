package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/**
 * Available booking slots for a merchant. [mode] tells which layout the
 * slots come in; `"timeline"` pairs the slots with per-resource rows.
 */
@Serializable
public data class MerchantAvailabilitySlotsDto(
    val mode: String? = null,
    val slots: List<BookingSlotOptionDto>? = null,
    val resources: List<TimelineResourceDto>? = null,
) {
    /**
     * `true` when [mode] is `"timeline"` and there is at least one resource.
     */
    public val isTimelineMode: Boolean get() =
        mode == "timeline" && !resources.isNullOrEmpty()
}
