/*
 * Describes one merchant entry from a JSON list response and derives the display values from it.
 * Most fields are nullable with alternatives, and each helper picks among them through a fixed
 * fallback order. The helpers cover a localized name and business-type label, the first non-blank
 * address, absolute image URLs for list thumbnails and detail heroes, and a distance label.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.BilingualText
import tech.brarerix.tekliname.core.MediaUrl
import kotlin.math.roundToInt

/**
 * Every field except id defaults to null, so a missing key decodes without error. The rating,
 * count and distance fields decode through custom serializers.
 */
@Serializable
data class MerchantListItemDto(
    val id: Int,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("display_name_zh") val displayNameZh: String? = null,
    @SerialName("display_name_ug") val displayNameUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val icon: String? = null,
    val logo: String? = null,
    @SerialName("hero_image") val heroImage: String? = null,
    val image: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    @SerialName("average_rating") val averageRating: Double? = null,
    @Serializable(with = FlexibleNullableIntSerializer::class)
    @SerialName("review_count") val reviewCount: Int? = null,
    @Serializable(with = FlexibleNullableIntSerializer::class)
    @SerialName("total_orders") val totalOrders: Int? = null,
    @SerialName("city_name") val cityName: String? = null,
    @SerialName("business_address") val businessAddress: String? = null,
    @SerialName("detailed_address") val detailedAddress: String? = null,
    val address: String? = null,
    @SerialName("business_type_display") val businessTypeDisplay: String? = null,
    @SerialName("business_type_display_ug") val businessTypeDisplayUg: String? = null,
    @SerialName("business_type") val businessType: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    @SerialName("distance_km") val distanceKm: Double? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val distance: Double? = null,
) {
    // The Chinese slot takes displayNameZh, or displayName when that is null. The Uyghur slot
    // takes only displayNameUg, and displayName is also passed as the third argument.
    fun displayName(lang: AppLanguage): String =
        BilingualText.pick(displayNameZh ?: displayName, displayNameUg, displayName, lang)

    // The Uyghur slot falls back to the generic businessTypeDisplay, and the raw businessType code
    // is passed as the third argument.
    fun businessTypeLabel(lang: AppLanguage): String =
        BilingualText.pick(
            businessTypeDisplay ?: businessType,
            businessTypeDisplayUg ?: businessTypeDisplay,
            businessType,
            lang,
        )

    /** Prefer merchant business-profile address; fall back to city label. */
    fun addressLabel(): String =
        listOfNotNull(businessAddress, detailedAddress, address, cityName)
            .map { it.trim() }
            .firstOrNull { it.isNotEmpty() }
            .orEmpty()

    /** Square store icon for directory lists. */
    fun listThumbUrl(): String =
        MediaUrl.absolute(icon ?: logo ?: coverImage).orEmpty()

    /** Cover image for merchant-detail hero. */
    fun heroUrl(): String =
        MediaUrl.absolute(coverImage ?: heroImage ?: image ?: icon ?: logo).orEmpty()

    /** Distance from user to merchant (km), when API supplies it. */
    fun resolvedDistanceKm(): Double? = distanceKm ?: distance

    /** Human-readable distance (e.g. 1.2公里 / 350米). */
    fun distanceLabel(lang: AppLanguage): String? {
        // A null distanceKm falls through to distance, and if both are null no label is produced.
        val km = resolvedDistanceKm() ?: return null
        // Negative distances get no label.
        if (km < 0) return null
        // Distances under 1 km are shown in whole meters, so 0.3504 becomes 350. A value of 0.9996
        // still takes this branch and shows 1000.
        return if (km < 1.0) {
            val meters = (km * 1000).roundToInt()
            if (lang == AppLanguage.UG) "$meters مېتىر" else "${meters}米"
        } else {
            // Distances of 1 km or more show one decimal through the default locale, so 2.36
            // becomes "2.4公里".
            if (lang == AppLanguage.UG) "%.1f كىم".format(km) else "%.1f公里".format(km)
        }
    }
}
