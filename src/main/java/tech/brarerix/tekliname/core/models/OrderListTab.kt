/*
 * Order list tabs, each carrying the status string sent to the API and a localized label.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

enum class OrderListTab(val apiStatus: String?) {
    /**
     * ALL carries null instead of a status string.
     */
    ALL(null),
    PENDING("pending"),
    COMPLETED("completed"),
    CANCELLED("cancelled");

    /**
     * UG gets the escaped strings; every other language falls back to the Chinese label.
     */
    fun label(lang: AppLanguage): String = when (this) {
        ALL -> if (lang == AppLanguage.UG) "\u06be\u06d5\u0645\u0645\u0649\u0633\u0649" else "全部"
        PENDING -> if (lang == AppLanguage.UG) "\u062a\u06c6\u0644\u06d5\u0634 \u0643\u06c8\u062a\u06c8\u06cb\u0627\u062a\u0649\u062f\u06c7" else "待支付"
        COMPLETED -> if (lang == AppLanguage.UG) "\u062a\u0627\u0645\u0627\u0645\u0644\u0627\u0646\u062f\u0649" else "已完成"
        CANCELLED -> if (lang == AppLanguage.UG) "\u0628\u0649\u0643\u0627\u0631 \u0642\u0649\u0644\u0649\u0646\u062f\u0649" else "已取消"
    }
}
