package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// --- Wall programs ---

/** A program participant. */
@Serializable
data class WallProgramParticipantDto(
    val id: Int,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val note: String? = null,
    val status: String? = null,
    @SerialName("sort_order") val sortOrder: Int? = null,
    @SerialName("user_id") val userId: Int? = null,
    @SerialName("media_count") val mediaCount: Int? = null,
    // "guest" for a guest of the invitation, otherwise a registration
    val kind: String? = null,
    val name: String = "",
)
