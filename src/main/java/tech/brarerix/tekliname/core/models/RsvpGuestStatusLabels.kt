/*
 * Turns a stored RSVP status string into display text for the given language.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

/**
 * RSVP 状态展示文案；未识别的状态原样返回，状态为空时显示“未知”。
 */
object RsvpGuestStatusLabels {
    fun display(status: String?, lang: AppLanguage): String {
        // Lowercasing makes matching case-insensitive, so "Confirmed" gets the confirmed label.
        // Unmatched input keeps its original casing. A null status becomes "" and falls to else.
        // An empty status string comes back empty, not as the unknown text.
        val raw = status?.lowercase() ?: ""
        return when (raw) {
            "confirmed" -> if (lang == AppLanguage.UG) "جەزملەشتى" else "已确认"
            "declined" -> if (lang == AppLanguage.UG) "قاتناشمايدۇ" else "不参加"
            "maybe" -> if (lang == AppLanguage.UG) "بەلكىم" else "待定"
            else -> status ?: if (lang == AppLanguage.UG) "نامەلۇم" else "未知"
        }
    }
}
