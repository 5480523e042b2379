/*
 * Models one merchant slide from an assistant reply, decoded with kotlinx.serialization from
 * snake_case JSON keys. Callers read derived values through a stable identifier, a language-aware
 * recommendation reason and a cover URL.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl

/**
 * Every property defaults to null, so JSON that omits any key still decodes; the three numeric
 * fields go through FlexibleNullableDoubleSerializer.
 */
@Serializable
data class AssistantMerchantSlideDto(
    val index: Int? = null,
    @SerialName("merchant_id") val merchantId: Int? = null,
    @SerialName("resource_id") val resourceId: Int? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("resource_name") val resourceName: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("video_url") val videoUrl: String? = null,
    @SerialName("has_video") val hasVideo: Boolean? = null,
    val gallery: List<String>? = null,
    @SerialName("distance_km")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val distanceKm: Double? = null,
    @SerialName("average_rating")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val averageRating: Double? = null,
    @SerialName("effective_price")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val effectivePrice: Double? = null,
    val badges: List<String>? = null,
    @SerialName("recommendation_reason_zh") val recommendationReasonZh: String? = null,
    @SerialName("recommendation_reason_ug") val recommendationReasonUg: String? = null,
    @SerialName("can_book_via_plan") val canBookViaPlan: Boolean? = null,
    @SerialName("plan_id") val planId: Int? = null,
    @SerialName("segment_id") val segmentId: Int? = null,
    @SerialName("detail_label") val detailLabel: String? = null,
    @SerialName("book_label") val bookLabel: String? = null,
) {
    // Prefers the merchant id, then the slide index, then the content hash.
    val stableId: Int
        get() = merchantId ?: index ?: hashCode()

    /**
     * Tries the reason for the requested language, then the other one; only UG prefers the Uyghur
     * text.
     */
    fun recommendationReason(lang: AppLanguage): String? {
        val raw = if (lang == AppLanguage.UG) {
            recommendationReasonUg ?: recommendationReasonZh
        } else {
            recommendationReasonZh ?: recommendationReasonUg
        }
        // Trimming happens after the fallback choice, so a whitespace-only Uyghur reason returns
        // null even when a Chinese reason exists.
        return raw?.trim()?.takeIf { it.isNotEmpty() }
    }

    /**
     * Resolves the raw cover path through MediaUrl.absolute on each call.
     */
    fun coverUrl(): String? = MediaUrl.absolute(coverImage)
}
