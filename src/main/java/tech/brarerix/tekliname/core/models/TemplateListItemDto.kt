/*
 * Holds one template list entry decoded from JSON, where snake_case keys map to camelCase
 * properties and several numeric fields and the category go through custom serializers. Its helper
 * methods turn the raw fields into display values for a given AppLanguage: a name, a description,
 * an absolute cover URL and a price label.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.BilingualText
import tech.brarerix.tekliname.core.LocalizedField
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class TemplateListItemDto(
    val id: Int,
    val name: String? = null,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
    val title: String? = null,
    val description: String? = null,
    @SerialName("description_zh") val descriptionZh: String? = null,
    @SerialName("description_ug") val descriptionUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("cover_image_url") val coverImageUrl: String? = null,
    @SerialName("preview_image") val previewImage: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class) val price: Double? = null,
    @SerialName("original_price") @Serializable(with = FlexibleNullableDoubleSerializer::class) val originalPrice: Double? = null,
    @SerialName("favorite_count") @Serializable(with = FlexibleNullableIntSerializer::class) val favoriteCount: Int? = null,
    @SerialName("view_count") @Serializable(with = FlexibleNullableIntSerializer::class) val viewCount: Int? = null,
    @SerialName("download_count") @Serializable(with = FlexibleNullableIntSerializer::class) val downloadCount: Int? = null,
    @Serializable(with = FlexibleCategoryValueSerializer::class) val category: String? = null,
    @SerialName("category_value") val categoryValue: String? = null,
    @SerialName("has_html_content") val hasHtmlContent: Boolean? = null,
) {
    /**
     * Only an explicit true counts, so a missing or null hasHtmlContent reads as false.
     */
    fun isH5Template(): Boolean = hasHtmlContent == true

    /**
     * For the first argument, nameZh falls back to name and then title; for the third, title falls
     * back to name; nameUg has no fallback.
     */
    fun displayName(lang: AppLanguage): String =
        BilingualText.pick(nameZh ?: name ?: title, nameUg, title ?: name, lang)

    fun displayDescription(lang: AppLanguage): String =
        BilingualText.pick(descriptionZh ?: description, descriptionUg, description, lang)

    /**
     * Takes the first non-null of the three image fields; an empty string still counts as non-null
     * here, so it wins over later fields.
     */
    fun coverUrl(): String? = MediaUrl.absolute(coverImage ?: coverImageUrl ?: previewImage)

    fun priceLabel(lang: AppLanguage): String {
        // A null price becomes 0.0, so null, zero and negative prices all take the localized
        // branch below.
        val value = price ?: 0.0
        if (value <= 0.0) {
            return LocalizedField.pick("免费", "ھەقسىز", "Тегін", "Акысыз", "Bepul", lang = lang)
        }
        // toInt truncates toward zero, so a price of 19.9 is shown as "¥19".
        return "¥${value.toInt()}"
    }
}
