/*
 * Holds one homepage banner decoded with kotlinx.serialization, mapping snake_case keys onto
 * fields and decoding the id through FlexibleStringIdSerializer; only the id is required.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.BilingualText
import tech.brarerix.tekliname.core.MediaUrl

// Homepage banner; the localized title and the image URL fall back to `title` and `image`.
@Serializable
data class HomepageBannerDto(
    @Serializable(with = FlexibleStringIdSerializer::class)
    val id: String,
    val title: String? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    val image: String? = null,
    @SerialName("link_type") val linkType: String? = null,
    @SerialName("link_value") val linkValue: String? = null
) {
    /**
     * The Chinese argument is titleZh, or title when titleZh is null; titleUg goes in unchanged.
     */
    fun title(lang: AppLanguage): String = BilingualText.pick(titleZh ?: title, titleUg, title, lang)

    /**
     * coverImage wins whenever it is non-null, even if image is also set.
     */
    fun imageUrl(): String? = MediaUrl.absolute(coverImage ?: image)
}
