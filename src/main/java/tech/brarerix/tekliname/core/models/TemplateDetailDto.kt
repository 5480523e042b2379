/*
 * Holds the full detail of an app template decoded from JSON, with snake_case keys mapped to
 * properties and counts and prices read through flexible serializers. Its helpers turn overlapping
 * raw fields into display values: a purchase flag, a language-picked name and description via
 * BilingualText.pick, absolute media URLs via MediaUrl.absolute, and a tag list. Each helper tries
 * alternative fields in a fixed order, so a missing field falls through to the next candidate or
 * yields null or an empty list.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.BilingualText
import tech.brarerix.tekliname.core.MediaUrl

/** App 模板完整详情 */
@Serializable
data class TemplateDetailDto(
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
    @Serializable(FlexibleNullableDoubleSerializer::class)
    val price: Double? = null,
    @SerialName("original_price")
    @Serializable(FlexibleNullableDoubleSerializer::class)
    val originalPrice: Double? = null,
    @SerialName("favorite_count")
    @Serializable(FlexibleNullableIntSerializer::class)
    val favoriteCount: Int? = null,
    @SerialName("view_count")
    @Serializable(FlexibleNullableIntSerializer::class)
    val viewCount: Int? = null,
    @SerialName("download_count")
    @Serializable(FlexibleNullableIntSerializer::class)
    val downloadCount: Int? = null,
    @SerialName("like_count")
    @Serializable(FlexibleNullableIntSerializer::class)
    val likeCount: Int? = null,
    @SerialName("avg_rating")
    @Serializable(FlexibleNullableDoubleSerializer::class)
    val avgRating: Double? = null,
    @SerialName("review_count")
    @Serializable(FlexibleNullableIntSerializer::class)
    val reviewCount: Int? = null,
    @Serializable(with = FlexibleCategoryLabelSerializer::class)
    val category: String? = null,
    val tags: String? = null,
    @SerialName("display_tags") val displayTags: List<String>? = null,
    @SerialName("has_html_content") val hasHtmlContent: Boolean? = null,
    @SerialName("is_purchased") val isPurchased: Boolean? = null,
    @SerialName("has_purchased") val hasPurchased: Boolean? = null,
    @SerialName("template_video") val templateVideo: String? = null,
    @SerialName("preview_images") val previewImages: List<String>? = null,
) {
    // True when either flag is true; a null flag counts as false.
    val purchased: Boolean get() = isPurchased == true || hasPurchased == true

    // The first candidate tries nameZh, then name, then title, while the third tries title before
    // name, the reverse order.
    fun displayName(lang: AppLanguage): String? = BilingualText.pick(
        nameZh ?: name ?: title,
        nameUg,
        title ?: name,
        lang,
    )

    // The plain description appears both as the fallback for the Chinese candidate and as the
    // third argument.
    fun displayDescription(lang: AppLanguage): String? = BilingualText.pick(
        descriptionZh ?: description,
        descriptionUg,
        description,
        lang,
    )

    // The first non-null of the three fields is used even if blank, so a blank coverImage hides a
    // set coverImageUrl.
    fun coverUrl(): String? = MediaUrl.absolute(coverImage ?: coverImageUrl ?: previewImage)

    // Surrounding whitespace is trimmed, and an empty result returns null without calling
    // MediaUrl.absolute.
    fun templateVideoUrl(): String? =
        templateVideo?.trim()?.takeIf { it.isNotEmpty() }?.let { MediaUrl.absolute(it) }

    fun previewImageUrls(): List<String> {
        // Entries that MediaUrl.absolute maps to null are dropped.
        val list = (previewImages ?: emptyList())
            .mapNotNull { MediaUrl.absolute(it) }
        if (list.isNotEmpty()) return list
        // With no usable preview images, the cover URL becomes a one-item list, or the list is
        // empty when there is no cover either.
        return listOfNotNull(coverUrl())
    }

    // Example: with no usable displayTags, tags "a，b:c, x_WebView ,d" splits and trims to a, b:c,
    // x_WebView, d, then drops b:c for its colon and x_WebView for the case-insensitive marker,
    // leaving a and d.
    fun tagList(): List<String> {
        // Blank entries are removed first; displayTags wins only if at least one entry remains.
        displayTags?.filter { it.isNotBlank() }?.takeIf { it.isNotEmpty() }?.let { return it }
        // Fall back to the comma-separated tag string, skipping key:value and webview markers
        return (tags ?: "")
            .split(',', '，', '、').map { it.trim() }
            .filter { it.isNotEmpty() && !it.contains(':') && !it.lowercase().contains("_webview") }
    }
}
