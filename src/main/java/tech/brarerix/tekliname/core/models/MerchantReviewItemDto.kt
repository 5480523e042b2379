/*
 * Holds one merchant review decoded from JSON, where rating, text and author may each arrive in
 * several optional fields, and picks one usable value for each.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MerchantReviewItemDto(
    val id: Int,
    @SerialName("overall_rating") @Serializable(with = FlexibleNullableIntSerializer::class) val overallRating: Int? = null,
    @SerialName("average_rating") @Serializable(with = FlexibleNullableDoubleSerializer::class) val averageRating: Double? = null,
    @Serializable(with = FlexibleNullableIntSerializer::class) val rating: Int? = null,
    val content: String? = null,
    val comment: String? = null,
    val title: String? = null,
    @SerialName("customer_display_name") val customerDisplayName: String? = null,
    @SerialName("user_name") val userName: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
) {
    /**
     * Checks overallRating, then averageRating, then rating; the average is truncated, so 4.7
     * gives 4.
     */
    fun resolvedRating(): Int? = overallRating ?: averageRating?.toInt() ?: rating

    /**
     * Returns the first of content, comment and title that is not blank after trimming, in trimmed
     * form, so "  " is skipped.
     */
    fun resolvedComment(): String? =
        listOf(content, comment, title)
            .firstNotNullOfOrNull { raw -> raw?.trim().orEmpty().takeIf { it.isNotEmpty() } }

    /**
     * Prefers the trimmed display name, falls back to userName, and returns null when both are
     * blank or missing.
     */
    fun resolvedUserName(): String? =
        customerDisplayName?.trim().orEmpty().takeIf { it.isNotEmpty() }
            ?: userName?.trim().orEmpty().takeIf { it.isNotEmpty() }
}
