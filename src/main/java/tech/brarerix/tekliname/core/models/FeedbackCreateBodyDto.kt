/*
 * Holds the fields of a new feedback submission for JSON serialization.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps contactInfo, appVersion and imageUrls to snake_case keys; contactInfo, source
 * and imageUrls have defaults.
 */
@Serializable
data class FeedbackCreateBodyDto(
    val type: String,
    val content: String,
    @SerialName("contact_info")
    val contactInfo: String? = null,
    val source: String = "other",
    val lang: String,
    @SerialName("app_version")
    val appVersion: String,
    @SerialName("image_urls")
    val imageUrls: List<String> = emptyList(),
)
