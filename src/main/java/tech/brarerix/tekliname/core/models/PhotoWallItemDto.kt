package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.MediaUrl

/**
 * Single photo item of the photo wall.
 */
@Serializable
data class PhotoWallItemDto(
    val id: Int,
    @SerialName("image_url") val imageUrl: String,
    @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerialName("motion_url") val motionUrl: String? = null,
    val caption: String? = null,
    @SerialName("like_count") val likeCount: Int? = null,
    @SerialName("is_liked") val isLiked: Boolean? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("captured_at") val capturedAt: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerialName("location_label") val locationLabel: String? = null,
    @SerialName("camera_model") val cameraModel: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    @SerialName("is_hidden") val isHidden: Boolean? = null,
    @SerialName("can_share") val canShare: Boolean = false,
    @SerialName("liked_by_labels") val likedByLabels: List<String> = emptyList(),
) {
    /** Absolute thumbnail URL. Falls back to full image. */
    fun displayUrl(): String = MediaUrl.absolute(thumbnailUrl ?: imageUrl).orEmpty()

    /** Absolute URL of the full image. */
    fun fullUrl(): String = MediaUrl.absolute(imageUrl).orEmpty()

    /** Absolute URL of the Live Motion clip if it exists and is not blank. */
    fun motionUrlAbsolute(): String? = motionUrl?.takeIf { it.isNotBlank() }?.let(MediaUrl::absolute)

    /** true when this item carries an associated Live Motion clip. */
    val isLivePhoto: Boolean get() = !motionUrl.isNullOrBlank()
}
