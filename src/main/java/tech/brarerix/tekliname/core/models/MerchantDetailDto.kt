/*
 * Models one merchant's detail page. Only id is required, and services, coupons and reviews
 * default to empty lists, so a response that omits them still decodes. The rating and review count
 * go through the flexible serializers, so quoted numbers are read too. Two helpers choose the name
 * for the app language and the image.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.BilingualText
import tech.brarerix.tekliname.core.MediaUrl

/** One merchant's page: the store, its services, store coupons and latest reviews. */
@Serializable
data class MerchantDetailDto(
    val id: Int,
    @SerialName("display_name") val displayName: String? = null,
    @SerialName("display_name_zh") val displayNameZh: String? = null,
    @SerialName("display_name_ug") val displayNameUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val logo: String? = null,
    val description: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    @SerialName("average_rating") val averageRating: Double? = null,
    @Serializable(with = FlexibleNullableIntSerializer::class)
    @SerialName("review_count") val reviewCount: Int? = null,
    @SerialName("contact_phone") val contactPhone: String? = null,
    @SerialName("business_address") val businessAddress: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerialName("favorite_count") val favoriteCount: Int? = null,
    @SerialName("is_favorited") val isFavorited: Boolean? = null,
    val services: List<ServiceListItemDto> = emptyList(),
    val coupons: List<MerchantStoreCouponDto> = emptyList(),
    val reviews: List<MerchantReviewItemDto> = emptyList(),
) {
    /**
     * The Chinese name is passed first, and display_name stands in only when display_name_zh is
     * null, not when it is blank. The display_name_ug value and the plain display_name follow,
     * together with the language.
     */
    fun displayName(lang: AppLanguage): String =
        BilingualText.pick(displayNameZh ?: displayName, displayNameUg, displayName, lang)

    /**
     * cover_image is used, and logo only when cover_image is null. A null from MediaUrl.absolute
     * becomes an empty string, so callers never get null.
     */
    fun coverUrl(): String = MediaUrl.absolute(coverImage ?: logo).orEmpty()
}
