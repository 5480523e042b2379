/*
 * Holds one homepage announcement decoded from snake_case JSON keys, where every field except id
 * may be absent. Its helpers build display text: a title chosen by language, a summary that falls
 * back to that title, and a shortened publish time.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.BilingualText

@Serializable
data class HomepageAnnouncementDto(
    val id: Int,
    val title: String? = null,
    @SerialName("title_zh")
    val titleZh: String? = null,
    @SerialName("title_ug")
    val titleUg: String? = null,
    val content: String? = null,
    val summary: String? = null,
    @SerialName("is_important")
    val isImportant: Boolean? = null,
    @SerialName("view_count")
    val viewCount: Int? = null,
    @SerialName("publish_time")
    val publishTime: String? = null,
    @SerialName("link_type")
    val linkType: String? = null,
    @SerialName("link_value")
    val linkValue: String? = null,
) {
    /**
     * The Chinese argument is titleZh, or title when titleZh is null.
     */
    fun title(lang: AppLanguage): String =
        BilingualText.pick(titleZh ?: title, titleUg, title, lang)

    /**
     * A null or whitespace-only summary falls back to title(lang).
     */
    fun summaryText(lang: AppLanguage): String =
        summary?.trim()?.takeIf { it.isNotEmpty() } ?: title(lang)

    /**
     * Keeps at most the first ten characters, and null gives an empty string.
     */
    fun formattedDate(): String = publishTime?.take(10) ?: ""
}
