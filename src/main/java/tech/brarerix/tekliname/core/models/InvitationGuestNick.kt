/*
 * Both functions share one set of lowercase placeholder names. The resolver tries nickname, then
 * displayName, then username, and returns an empty string when none is usable.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.network.UserProfileDto

/**
 * 昵称占位识别：判定是否为真实昵称，并解析用于预览 URL 的昵称。
 */
object InvitationGuestNick {
    private val placeholders = setOf(
        "微信用户",
        "wechat user",
        "user",
        "用户",
        "游客",
        "访客",
    )

    fun isPlaceholder(value: String?): Boolean {
        // Null, blank, or a value such as " WeChat User " that matches after trimming and
        // lowercasing counts as a placeholder.
        val v = value?.trim()?.lowercase() ?: return true
        if (v.isEmpty()) return true
        return v in placeholders
    }

    fun resolveForPreviewUrl(user: UserProfileDto?): String {
        val name = listOf(
            user?.nickname,
            user?.displayName,
            user?.username,
        ).firstOrNull { !it.isNullOrBlank() && !isPlaceholder(it) }
            ?.trim()
            ?.take(64)
            ?.takeIf { it.isNotEmpty() }
        return name ?: ""
    }
}
