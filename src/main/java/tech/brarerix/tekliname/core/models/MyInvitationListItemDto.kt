/*
 * Serializable list item for one of the user's invitations, decoded from snake_case JSON keys,
 * with every field except id optional. The helper methods turn these raw fields into display
 * values: ids default to 0, the title is picked by language through a fallback chain, image paths
 * are passed through MediaUrl.absolute, and status decides whether the item opens the public page.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.LocalizedField
import tech.brarerix.tekliname.core.MediaUrl

/**
 * 请帖本列表项（全部状态）
 */
@Serializable
data class MyInvitationListItemDto(
    val id: String,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("invitation_title") val invitationTitle: String? = null,
    @SerialName("invitation_title_zh") val invitationTitleZh: String? = null,
    @SerialName("invitation_title_ug") val invitationTitleUg: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("full_page_poster_url") val fullPagePosterUrl: String? = null,
    val status: String? = null,
    @SerialName("reject_reason") val rejectReason: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("view_count") val viewCount: Int? = null,
    @SerialName("confirmed_count") val confirmedCount: Int? = null,
    @SerialName("gift_count") val giftCount: Int? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("template_id") val templateId: Int? = null,
    @SerialName("event_category") val eventCategory: String? = null,
    @SerialName("show_in_public_feed") val showInPublicFeed: Boolean? = null,
    @SerialName("feed_pending_review") val feedPendingReview: Boolean? = null,
    @SerialName("feed_visible") val feedVisible: Boolean? = null,
    @SerialName("can_toggle_feed") val canToggleFeed: Boolean? = null,
) {
    /**
     * toIntOrNull gives null for text such as "abc" or for values past Int range, so both become
     * 0, the same as an id that really is 0.
     */
    fun numericId(): Int = id.toIntOrNull() ?: 0

    /**
     * 显示标题，跟随当前语言；都为空时按语言给出“未命名”标题。
     */
    fun displayTitle(lang: AppLanguage): String = LocalizedField.pick(
        invitationTitleZh ?: titleZh ?: invitationTitle,
        invitationTitleUg ?: titleUg ?: invitationTitle,
        fallback = invitationTitle ?: titleZh ?: titleUg
            ?: if (lang == AppLanguage.UG) "نامسىز تەكلىپنامە" else "未命名请帖",
        lang = lang,
    )
    /**
     * The cover image is tried first, and the full-page poster is used only when MediaUrl.absolute
     * returns null for the cover.
     */
    fun coverUrl(): String? = MediaUrl.absolute(coverImage) ?: MediaUrl.absolute(fullPagePosterUrl)
    fun posterUrl(): String? = MediaUrl.absolute(fullPagePosterUrl)
    /**
     * Returns the same value as posterUrl, since both resolve only the full-page poster.
     */
    fun fallbackCoverUrl(): String? = MediaUrl.absolute(fullPagePosterUrl)
    /**
     * A missing template id is reported as 0.
     */
    fun resolvedTemplateId(): Int = templateId ?: 0

    /** 已发布或审核中的请帖打开公开页 */
    fun opensPublicView(): Boolean {
        // Lowercasing makes the check case-insensitive, so "Published" matches too, while a null
        // status stays null and yields false.
        val s = status?.lowercase()
        return s == "published" || s == "reviewing"
    }
}
