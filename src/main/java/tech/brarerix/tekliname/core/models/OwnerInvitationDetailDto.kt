/*
 * Holds an owner's invitation settings decoded by kotlinx.serialization, with snake_case JSON keys
 * mapped to properties; all fields default to null, so absent keys decode without error.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OwnerInvitationDetailDto(
  val status: String? = null,
  @SerialName("event_category") val eventCategory: String? = null,
  @SerialName("show_in_public_feed") val showInPublicFeed: Boolean? = null,
  @SerialName("is_public") val isPublic: Boolean? = null,
  @SerialName("has_view_password") val hasViewPassword: Boolean? = null,
  @SerialName("enable_comment") val enableComment: Boolean? = null,
  @SerialName("enable_gift") val enableGift: Boolean? = null,
  @SerialName("enable_virtual_gift") val enableVirtualGift: Boolean? = null,
  @SerialName("music_url") val musicUrl: String? = null,
  val content: OwnerInvitationContentDto? = null,
) {
  /** Prefers the trimmed music URL from content, falling back to the top-level one (empty if neither). */
  fun resolvedMusicUrl(): String {
    val fromContent = content?.musicUrl?.trim().orEmpty()
    // A whitespace-only content URL trims to empty and falls through, e.g. content "  " with
    // top-level " a.mp3 " yields "a.mp3".
    if (fromContent.isNotEmpty()) return fromContent
    return musicUrl?.trim().orEmpty()
  }
}
