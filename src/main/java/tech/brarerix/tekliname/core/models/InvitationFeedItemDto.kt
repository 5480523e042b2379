/*
 * Models one invitation in a feed, decoded from JSON whose snake_case keys map onto fields that
 * are all optional except id. The methods only read these fields and turn them into display text
 * or URLs. They pick a title by language, build date, location and social-proof labels joined with
 * " · ", and pass image paths through MediaUrl.absolute. The category label comes from
 * FeedCategoryLabels.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class InvitationFeedItemDto(
    val id: Int,
    @SerialName("template_id") val templateId: Int? = null,
    @SerialName("can_make_same") val canMakeSame: Boolean? = null,
    @SerialName("template_price") val templatePrice: Double? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("event_time") val eventTime: String? = null,
    @SerialName("event_location") val eventLocation: String? = null,
    val city: String? = null,
    val category: String? = null,
    @SerialName("host_display_name") val hostDisplayName: String? = null,
    @SerialName("host_avatar") val hostAvatar: String? = null,
    @SerialName("published_at") val publishedAt: String? = null,
    @SerialName("view_count") val viewCount: Int? = null,
    @SerialName("confirmed_count") val confirmedCount: Int? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    @SerialName("distance_km") val distanceKm: Double? = null,
    @SerialName("distance_label") val distanceLabel: String? = null,
    @SerialName("location_display") val locationDisplay: String? = null,
    @SerialName("location_area") val locationArea: String? = null,
    @SerialName("social_relation_tier") val socialRelationTier: String? = null,
    @SerialName("social_relation_label") val socialRelationLabel: String? = null
) {
    // True only when canMakeSame is exactly true and templateId is positive; a null templateId
    // counts as 0, so canMakeSame=true with templateId=null gives false.
    fun showsMakeSame(): Boolean = canMakeSame == true && (templateId ?: 0) > 0

    fun title(lang: AppLanguage): String {
        // The Uyghur title is used only when it is non-blank; otherwise the Chinese fallback below
        // applies.
        if (lang == AppLanguage.UG && !titleUg.isNullOrBlank()) return titleUg
        // A non-null titleZh wins even if blank; when both titles are null the result is "".
        return titleZh ?: titleUg.orEmpty()
    }

    fun coverUrl(): String? = MediaUrl.absolute(coverImage)

    fun eventDateLabel(): String {
        val d = eventDate.orEmpty()
        // With no date the label is empty, so an eventTime alone is never shown.
        if (d.isEmpty()) return ""
        val t = eventTime.orEmpty()
        return if (t.isBlank()) d else "$d $t"
    }

    fun locationLabel(): String {
        // Nulls are dropped first and blank parts after trimming, so city " " with eventLocation
        // "Hall" yields "Hall".
        return listOfNotNull(city, eventLocation)
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(" · ")
    }

    fun locationDetailLabel(): String {
        // Same rules as locationLabel, with distanceLabel placed first.
        return listOfNotNull(distanceLabel, city, eventLocation)
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(" · ")
    }

    fun hostAvatarUrl(): String? = MediaUrl.absolute(hostAvatar)

    fun categoryLabel(lang: AppLanguage): String? = FeedCategoryLabels.label(category, lang)

    fun socialProofLine(lang: AppLanguage): String? {
        val parts = mutableListOf<String>()
        val views = viewCount ?: 0
        if (views > 0) {
            parts += if (lang == AppLanguage.UG) "$views قېتىم كۆرۈلدى" else "$views 次浏览"
        }
        val confirmed = confirmedCount ?: 0
        if (confirmed > 0) {
            parts += if (lang == AppLanguage.UG) "$confirmed كىشى قاتنىشىدۇ" else "$confirmed 人出席"
        }
        // Null rather than "" when neither count is positive; with views 12 and confirmed 0, only
        // the view part appears.
        return parts.takeIf { it.isNotEmpty() }?.joinToString(" · ")
    }
}
