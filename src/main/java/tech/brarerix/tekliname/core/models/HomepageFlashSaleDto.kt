/*
 * Models one homepage flash-sale entry decoded from JSON with snake_case keys, with custom
 * serializers on the id, prices and target id. Its helper methods turn the raw fields into display
 * values: a language-picked title, a cover URL and price labels.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.BilingualText
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.PriceDisplay

/**
 * Only id has no default, so it is the one key the JSON must carry; every other absent key decodes
 * to null.
 */
@Serializable
data class HomepageFlashSaleDto(
    @Serializable(FlexibleStringIdSerializer::class) val id: String,
    val title: String? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("banner_image") val bannerImage: String? = null,
    @SerialName("sale_price") @Serializable(FlexibleNullableDoubleSerializer::class) val salePrice: Double? = null,
    @SerialName("original_price") @Serializable(FlexibleNullableDoubleSerializer::class) val originalPrice: Double? = null,
    @SerialName("target_type") val targetType: String? = null,
    @SerialName("target_id") @Serializable(FlexibleNullableIntSerializer::class) val targetId: Int? = null,
    @SerialName("start_time") val startTime: String? = null,
    @SerialName("end_time") val endTime: String? = null,
) {
    /**
     * When titleZh is null, the plain title fills the Chinese slot, and title is also passed as a
     * further argument to pick.
     */
    fun title(lang: AppLanguage): String = BilingualText.pick(titleZh ?: title, titleUg, title, lang)
    /**
     * bannerImage is used only when coverImage is null; an empty coverImage string is still
     * chosen.
     */
    fun coverUrl(): String? = MediaUrl.absolute(coverImage ?: bannerImage)
    /**
     * A null salePrice is passed straight to PriceDisplay.yuan.
     */
    fun salePriceLabel(): String? = PriceDisplay.yuan(salePrice)
    fun originalPriceLabel(): String? = PriceDisplay.yuan(originalPrice)
}
