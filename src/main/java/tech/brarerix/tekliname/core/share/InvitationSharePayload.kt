/*
 * Builds the title, description, link and optional thumbnail URL used when sharing a public
 * invitation. Fixed default text is chosen in Uyghur when the language is UG and in Chinese
 * otherwise.
 */
package tech.brarerix.tekliname.core.share

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto

/** Payload shared when a user shares a public invitation. */
data class InvitationSharePayload(
    val title: String,
    val description: String,
    val url: String,
    val thumbUrl: String?,
) {
    companion object {
        fun from(url: String, detail: PublicInvitationDetailDto?, language: AppLanguage): InvitationSharePayload {
            val isUg = language == AppLanguage.UG
            // Prefers the invitation's display title for the language; a null detail or null title
            // falls back to the default.
            val title = detail?.displayTitle(language)
                ?: if (isUg) "تەكلىپنامە" else "电子请帖"
            // The description is always the fixed per-language text and never comes from the
            // detail.
            val description = if (isUg) "تەكلىپنامىنى كۆرۈڭ" else "诚邀您参加我们的婚礼"
            // The thumbnail prefers the cover image, then the cached poster; both are null when
            // detail is null.
            return InvitationSharePayload(
                title = title,
                description = description,
                url = url,
                thumbUrl = detail?.coverImageUrl() ?: detail?.cachedPosterUrl(),
            )
        }

        /** Builds a payload from a plain title, falling back to a default title when it is blank. */
        fun from(url: String, title: String?, language: AppLanguage): InvitationSharePayload {
            val isUg = language == AppLanguage.UG
            // After trimming, a blank or null title becomes empty and takes the default, so "  "
            // yields the default title.
            val resolved = title?.trim().orEmpty().ifEmpty {
                if (isUg) "تەكلىپنامە" else "电子请帖"
            }
            val description = if (isUg) "تەكلىپنامىنى كۆرۈڭ" else "诚邀您参加我们的婚礼"
            return InvitationSharePayload(title = resolved, description = description, url = url, thumbUrl = null)
        }
    }
}
