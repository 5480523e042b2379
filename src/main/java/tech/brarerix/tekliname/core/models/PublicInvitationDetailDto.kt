package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.LocalizedField
import tech.brarerix.tekliname.core.MediaUrl

/**
 * 公开邀请详情。
 */
@Serializable
data class PublicInvitationDetailDto(
    val id: Int? = null,
    @SerialName("share_url") val shareUrl: String? = null,
    @SerialName("title_zh") val titleZh: String? = null,
    @SerialName("title_ug") val titleUg: String? = null,
    @SerialName("preview_html") val previewHtml: String? = null,
    @SerialName("preview_h5_url") val previewH5Url: String? = null,
    @SerialName("render_mode") val renderMode: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("full_page_poster_url") val fullPagePosterUrl: String? = null,
    @SerialName("view_count") val viewCount: Int? = null,
    @SerialName("enable_gift") val enableGift: Boolean? = null,
    @SerialName("enable_virtual_gift") val enableVirtualGift: Boolean? = null,
    @SerialName("enable_checkin") val enableCheckin: Boolean? = null,
    @SerialName("comment_mode") val commentMode: String? = null,
    @SerialName("is_hidden") val isHidden: Boolean? = null,
    @SerialName("is_owner") val isOwner: Boolean? = null,
    @SerialName("can_wall_control") val canWallControl: Boolean? = null,
    @SerialName("wall_permissions") val wallPermissions: WallPermissionsDto? = null,
    @SerialName("music_url") val musicUrl: String? = null,
    val content: OwnerInvitationContentDto? = null,
) {
    /**
     * The match ignores case. A null mode is not webview.
     */
    val isWebViewRenderMode: Boolean get() = renderMode?.lowercase() == "webview"

    val isHost: Boolean get() = isOwner == true

    val commentsHidden: Boolean
        get() = UgcCommentVisibility.isHidden(commentMode, isHidden)

    /**
     * The owner always has access, whatever canWallControl says.
     */
    fun canAccessWallControl(): Boolean = isHost || canWallControl == true

    /**
     * The content music URL wins when it is non-blank after trimming. Otherwise the trimmed
     * top-level URL is used, and null becomes "". For example, content "  " and top-level " a.mp3"
     * give "a.mp3".
     */
    fun resolvedMusicUrlString(): String = content?.musicUrl?.trim()?.takeIf { it.isNotEmpty() }
        ?: musicUrl?.trim().orEmpty()

    /**
     * A music ID of zero or below counts as absent.
     */
    fun resolvedMusicId(): Int? = content?.musicId?.takeIf { it > 0 }

    fun displayTitle(lang: AppLanguage): String {
        return LocalizedField.pick(
            zh = titleZh,
            ug = titleUg,
            fallback = titleZh ?: titleUg ?: if (lang == AppLanguage.UG) "تەكلىپنامە" else "请帖",
            lang = lang,
        )
    }

    /** 编辑器实时预览 */
    fun previewUrl(): String? {
        // A whitespace-only path counts as empty, so no absolute URL is built from it.
        val path = previewH5Url?.trim().orEmpty()
        if (path.isEmpty()) return null
        return MediaUrl.absolute(InvitationShareUrl.templatePreviewH5(path))
    }

    /** 直播间大屏预览；路径为空时退回 previewUrl() */
    fun liveRoomPreviewUrl(): String? {
        val path = previewH5Url?.trim().orEmpty()
        if (path.isEmpty()) return previewUrl()
        return MediaUrl.absolute(InvitationShareUrl.liveRoomPreviewH5(path))
    }

    /**
     * This reads only the top-level musicUrl, not the content value used by
     * resolvedMusicUrlString().
     */
    fun musicUrlAbsolute(): String? = MediaUrl.absolute(musicUrl)

    fun cachedPosterUrl(): String? = MediaUrl.absolute(fullPagePosterUrl)

    fun coverImageUrl(): String? = MediaUrl.absolute(coverImage)
}
