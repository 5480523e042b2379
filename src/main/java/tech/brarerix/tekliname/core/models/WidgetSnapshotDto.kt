package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snapshot of the data shown by a homescreen widget.
 */
@Serializable
public data class WidgetSnapshotDto(
    val locale: String = "zh",
    @SerialName("is_rtl") val isRtl: Boolean = false,
    @SerialName("updated_at") val updatedAt: String? = null,
    /// Invitation this snapshot describes, if any.
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("anchor_date") val anchorDate: String? = null,
    val title: String = "MURASIM",
    @SerialName("cover_image_url") val coverImageURL: String? = null,
    val display: WidgetSnapshotDisplayDto = WidgetSnapshotDisplayDto(),
    @SerialName("memory_snippet") val memorySnippet: String? = null,
    @SerialName("memory_photo_url") val memoryPhotoURL: String? = null,
    @SerialName("host_rsvp_confirmed") val hostRsvpConfirmed: Int? = null,
    @SerialName("event_category") val eventCategory: String? = null,
    /// Per-user pin flag.
    @SerialName("is_pinned") val isPinned: Boolean? = null,
)
