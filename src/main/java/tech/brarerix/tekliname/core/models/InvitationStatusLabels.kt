/*
 * Turns an invitation status into display text: Uyghur for AppLanguage.UG, Chinese otherwise.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage

/** Localized display labels for invitation statuses; unknown statuses are shown as-is. */
object InvitationStatusLabels {
    /**
     * The status is lowercased before matching, so "DRAFT" hits the draft branch; unmatched values
     * keep their original casing.
     */
    fun display(status: String?, lang: AppLanguage): String = when (status?.lowercase()) {
        "published" -> if (lang == AppLanguage.UG) "ئېلان قىلىندى" else "已发布"
        "reviewing" -> if (lang == AppLanguage.UG) "تەكشۈرۈلىۋاتىدۇ" else "审核中"
        "draft" -> if (lang == AppLanguage.UG) "لايىھە" else "草稿"
        "rejected" -> if (lang == AppLanguage.UG) "رەت قىلىندى" else "已驳回"
        "cancelled" -> if (lang == AppLanguage.UG) "بىكار قىلىندى" else "已作废"
        // Null is handled here, so the assertion below cannot throw.
        null -> if (lang == AppLanguage.UG) "نامەلۇم" else "未知"
        else -> status!!
    }
}
