/*
 * Holds a service's detail payload and turns it into text and URLs for display. The custom
 * serializers let count, price and rating fields arrive in more than one JSON form, and let the
 * category arrive as a label. Names and descriptions are chosen per language through
 * LocalizedField, and media paths are made absolute through MediaUrl. The gallery falls back to
 * the cover image only when that cover is custom. The deposit label depends on
 * BookingDepositPolicy and the merchant's booking rules.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.LocalizedField
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.booking.BookingDepositPolicy

/**
 * Every field except id has a default, so a missing key deserializes to null, or to false for
 * isFavorited.
 */
@Serializable
data class ServiceDetailDto(
    val id: Int,
    val name: String? = null,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
    val description: String? = null,
    @SerialName("description_zh") val descriptionZh: String? = null,
    @SerialName("description_ug") val descriptionUg: String? = null,
    @SerialName("detailed_description") val detailedDescription: String? = null,
    @SerialName("detailed_description_zh") val detailedDescriptionZh: String? = null,
    @SerialName("detailed_description_ug") val detailedDescriptionUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("base_price") @Serializable(FlexibleNullableDoubleSerializer::class) val basePrice: Double? = null,
    @SerialName("price_range") val priceRange: String? = null,
    @SerialName("price_unit") val priceUnit: String? = null,
    @SerialName("pricing_type_display") val pricingTypeDisplay: String? = null,
    @Serializable(FlexibleNullableIntSerializer::class) val duration: Int? = null,
    @Serializable(FlexibleNullableIntSerializer::class) val capacity: Int? = null,
    @SerialName("advance_booking_days") @Serializable(FlexibleNullableIntSerializer::class) val advanceBookingDays: Int? = null,
    @Serializable(FlexibleNullableDoubleSerializer::class) val rating: Double? = null,
    @SerialName("review_count") @Serializable(FlexibleNullableIntSerializer::class) val reviewCount: Int? = null,
    @SerialName("view_count") @Serializable(FlexibleNullableIntSerializer::class) val viewCount: Int? = null,
    @SerialName("order_count") @Serializable(FlexibleNullableIntSerializer::class) val orderCount: Int? = null,
    @Serializable(FlexibleCategoryLabelSerializer::class) val category: String? = null,
    @SerialName("merchant_id") val merchantId: Int? = null,
    val merchant: ServiceMerchantCardDto? = null,
    val gallery: List<String>? = null,
    val features: List<String>? = null,
    @SerialName("included_items") val includedItems: List<String>? = null,
    @SerialName("excluded_items") val excludedItems: List<String>? = null,
    @SerialName("is_favorited") val isFavorited: Boolean = false,
) {
    // The Chinese slot uses name when nameZh is null, while nameUg is passed as it is, with name
    // as the fallback.
    fun displayName(lang: AppLanguage): String =
        LocalizedField.pick(nameZh ?: name, nameUg, fallback = name, lang = lang)

    // A "—" result is cleared before the blank check, so it also falls through to the short
    // description; that second pick is returned as it is, even if it is "—".
    fun displayDescription(lang: AppLanguage): String =
        LocalizedField.pick(
            detailedDescriptionZh ?: detailedDescription,
            detailedDescriptionUg,
            fallback = detailedDescription,
            lang = lang,
        ).takeUnless { it == "—" }.orEmpty().ifBlank {
            // Used only when the detailed description picks to blank text (LocalizedField gives "—" for none).
            LocalizedField.pick(
                descriptionZh ?: description,
                descriptionUg,
                fallback = description,
                lang = lang,
            )
        }

    fun coverUrl(): String? = MediaUrl.absolute(coverImage)

    /** 含 `default-service` 的占位图URL不算自定义封面。 */
    fun hasCustomCover(): Boolean {
        // Lowercasing makes the placeholder match ignore case, so a path containing
        // "Default-Service" counts as not custom.
        val raw = coverImage.orEmpty().lowercase()
        if (raw.isBlank()) return false
        return !raw.contains("default-service")
    }

    fun galleryUrls(): List<String> {
        // Entries for which MediaUrl.absolute returns null are dropped, and if any entry remains
        // the cover is not added.
        val fromGallery = (gallery.orEmpty()).mapNotNull { MediaUrl.absolute(it) }
        if (fromGallery.isNotEmpty()) return fromGallery
        // A placeholder or blank cover with an empty gallery gives an empty list.
        return if (hasCustomCover()) listOfNotNull(coverUrl()) else emptyList()
    }

    fun priceLabel(lang: AppLanguage): String {
        // Non-blank range text is shown word for word and takes priority over basePrice.
        if (!priceRange.isNullOrBlank()) return priceRange!!
        val price = basePrice ?: 0.0
        // A null, zero or negative base price gives the negotiable-price label in the chosen
        // language.
        if (price <= 0) {
            return LocalizedField.pick(
                "面议",
                "سۆھبەتلىشىپ باھا",
                "Келісімді",
                "Макулдашуу",
                uz = "Kelishiladi",
                lang = lang,
            )
        }
        // toInt truncates, so 199.9 is shown as "¥199".
        return "¥${price.toInt()}"
    }

    /**
     * 展示「实付定金 · 总价」；无价格或无需拆分定金时返回 null。
     */
    fun depositPriceLabel(language: AppLanguage): String? {
        val total = basePrice ?: 0.0
        if (total <= 0.0) return null
        // The merchant's rules are passed as null when merchant is missing.
        val deposit = BookingDepositPolicy.resolveDepositPayAmount(total, merchant?.bookingRules)
        if (!BookingDepositPolicy.showDepositBreakdown(total, deposit)) return null
        // Both amounts are truncated, so a deposit of 89.85 is shown as ¥89.
        val depositInt = deposit.toInt()
        val totalInt = total.toInt()
        // Only UG gets the Uyghur text; every other language, English included, gets the Chinese
        // text.
        return if (language == AppLanguage.UG) {
            "ئالدىن ¥$depositInt · جەمئىي ¥$totalInt"
        } else {
            "付 ¥$depositInt · 总价 ¥$totalInt"
        }
    }
}
