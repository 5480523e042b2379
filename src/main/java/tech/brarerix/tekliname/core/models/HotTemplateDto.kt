/*
 * Turns a hot-template record, whose fields may arrive under alternate keys, into a homepage card
 * with single resolved values.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.BilingualText
import tech.brarerix.tekliname.core.MediaUrl

/**
 * Every field except id defaults to null, so records missing keys still decode; price and both
 * view counts go through custom nullable serializers.
 */
@Serializable
data class HotTemplateDto(
  val id: Int,
  val name: String? = null,
  @SerialName("name_ug") val nameUg: String? = null,
  val title: String? = null,
  @SerialName("cover_image") val coverImage: String? = null,
  @SerialName("cover_image_url") val coverImageUrl: String? = null,
  @Serializable(with = FlexibleNullableDoubleSerializer::class) val price: Double? = null,
  @SerialName("view_count")
  @Serializable(with = FlexibleNullableIntSerializer::class)
  val viewCount: Int? = null,
  @Serializable(with = FlexibleNullableIntSerializer::class) val views: Int? = null,
) {
  /**
   * Each value takes the first non-null source: title before name, coverImage before
   * coverImageUrl, and viewCount before views, falling back to 0.0 and 0. For example, a null
   * viewCount with views of 12 yields 12.
   */
  fun toCard(lang: AppLanguage): HomepageTemplateCard =
    HomepageTemplateCard(
      id = id,
      name = BilingualText.pick(title ?: name, nameUg, name, lang),
      coverUrl = MediaUrl.absolute(coverImage ?: coverImageUrl),
      price = price ?: 0.0,
      views = viewCount ?: views ?: 0,
    )
}
