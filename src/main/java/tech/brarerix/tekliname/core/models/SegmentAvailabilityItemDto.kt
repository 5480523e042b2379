/*
 * Holds one resource's availability entry decoded from snake_case JSON, where every field except
 * resourceId may be absent and falls back to null. Computed properties turn those nullable fields
 * into non-null strings, lists and flags for display. imageUrls feeds resolvedHasMedia, and
 * metaLineParts builds the rating, review, distance and featured labels for the given language.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class SegmentAvailabilityItemDto(
    @SerialName("resource_id") val resourceId: Int,
    @SerialName("resource_name") val resourceName: String? = null,
    @SerialName("merchant_id") val merchantId: Int? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("merchant_display_name") val merchantDisplayName: String? = null,
    @SerialName("merchant_icon") val merchantIcon: String? = null,
    @SerialName("contract_total") val contractTotal: Double? = null,
    @SerialName("deposit_pay_amount") val depositPayAmount: Double? = null,
    @SerialName("show_deposit_hint") val showDepositHint: Boolean? = null,
    @SerialName("default_duration_hours") val defaultDurationHours: Double? = null,
    @SerialName("address") val address: String? = null,
    @SerialName("average_rating") val averageRating: Double? = null,
    @SerialName("review_count") val reviewCount: Int? = null,
    @SerialName("distance_km") val distanceKm: Double? = null,
    @SerialName("is_featured") val isFeatured: Boolean? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("images") val images: List<String>? = null,
    @SerialName("video_url") val videoUrl: String? = null,
    @SerialName("has_media") val hasMedia: Boolean? = null,
    @SerialName("reference_sessions") val referenceSessions: List<String>? = null,
    @SerialName("occupied") val occupied: List<SegmentOccupiedSlotDto>? = null,
    @SerialName("user_time_check") val userTimeCheck: SegmentUserTimeCheckDto? = null,
    @SerialName("booking_rules_summary") val bookingRulesSummary: BookingRulesSummaryDto? = null,
) {
    // A missing time check, or a null available flag inside it, counts as unavailable.
    val isAvailable: Boolean get() = userTimeCheck?.available == true

    val rulesLines: List<String>
        get() = bookingRulesSummary?.lines
            ?.filter { it.isNotBlank() }
            ?: emptyList()

    val minAdvanceBookingHours: Int
        get() = bookingRulesSummary?.resolvedMinAdvanceHours ?: 0

    // Uses the id when present, so id 7 gives "m-7"; without an id it falls back to the merchant
    // name, then "default".
    val merchantRulesKey: String
        get() = merchantId?.let { "m-$it" } ?: (merchantName ?: "default")

    val displayMerchantName: String
        get() = merchantDisplayName ?: merchantName ?: ""

    // Blank or missing names fall back to a fixed placeholder character.
    val merchantIconLetter: String
        get() = displayMerchantName.trim().firstOrNull()?.toString() ?: "商"

    val referenceSessionsText: String
        get() = referenceSessions?.joinToString(" / ") ?: ""

    // Also true without the server flag when any resolved image or non-blank video URL exists.
    val resolvedHasMedia: Boolean
        get() = hasMedia == true || imageUrls().isNotEmpty() || !videoUrl.isNullOrBlank()

    fun imageUrls(): List<String> {
        // A non-empty images list wins, and coverImage is used only when images is null or empty.
        val raw = when {
            !images.isNullOrEmpty() -> images
            !coverImage.isNullOrBlank() -> listOf(coverImage)
            else -> emptyList()
        }
        // Entries that MediaUrl.absolute maps to null are dropped.
        return raw.mapNotNull { MediaUrl.absolute(it) }
    }

    fun metaLineParts(lang: AppLanguage): List<String> = buildList {
        // Zero or negative ratings and review counts are skipped; a rating of 4.26 shows as "4.3"
        // in UG and with a suffix otherwise.
        averageRating?.takeIf { it > 0 }?.let {
            add(if (lang == AppLanguage.UG) "%.1f".format(it) else "%.1f分".format(it))
        }
        reviewCount?.takeIf { it > 0 }?.let { add("${it}评") }
        // Distance is shown even when zero, in Kotlin's default Double text without rounding.
        distanceKm?.let { add("${it}km") }
        if (isFeatured == true) {
            add(if (lang == AppLanguage.UG) "تەۋسىيە" else "推荐")
        }
    }
}
