package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Objek `data` pembaruan publikasi undangan (share_url, opsional show_in_public_feed).
 */
@Serializable
data class InvitationPublishUpdateDataDto(
    val id: Int? = null,
    val status: String? = null,
    @SerialName("share_url")
    val shareUrl: String? = null,
    @SerialName("show_in_public_feed")
    val showInPublicFeed: Boolean? = null,
)
