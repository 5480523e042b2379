/*
 * Defines a serializable request body in which only status is required, while content, visibility,
 * access, feature toggles, guest notification and location are optional and default to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the multi-word properties to snake_case keys such as show_in_public_feed and
 * access_type; whether the null defaults appear in the encoded output depends on the encoder's
 * settings.
 */
@Serializable
data class PublishInvitationUpdateBodyDto(
    val status: String,
    val content: InvitationMusicContentDto? = null,
    @SerialName("show_in_public_feed") val showInPublicFeed: Boolean? = null,
    @SerialName("access_type") val accessType: String? = null,
    val password: String? = null,
    @SerialName("enable_comment") val enableComment: Boolean? = null,
    @SerialName("enable_gift") val enableGift: Boolean? = null,
    @SerialName("enable_virtual_gift") val enableVirtualGift: Boolean? = null,
    @SerialName("notify_guests") val notifyGuests: Boolean? = null,
    val location: InvitationPublishLocationDto? = null
)
