/*
 * Turns backend order and payment status values into a display label for the app language, keeping
 * no state. display normalizes up to four inputs into canonical tokens and looks each up in turn
 * with localized, returning the first label found. If none matches, non-RTL languages may fall
 * back to the raw backend text for ZH, and every other case ends with a fixed unknown label.
 */
package tech.brarerix.tekliname.core.models

import java.util.Locale
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Maps backend order [status] / [paymentStatus] tokens (e.g. `pending`, `paid`) to localized
 * labels.
 *
 * Canonical tokens are tried before the [statusDisplay] / [paymentStatusDisplay] strings.
 * Tokens such as `full_paid` map to `paid` here.
 */
object OrderStatusLabels {

    /**
     * Candidates are tried in argument order, so a recognised status beats paymentStatus; for
     * example status "shipped" with paymentStatus "paid" yields the shipped label.
     */
    fun display(
        status: String? = null,
        paymentStatus: String? = null,
        statusDisplay: String? = null,
        paymentStatusDisplay: String? = null,
        lang: AppLanguage,
    ): String {
        // Null or blank inputs drop out here, while unrecognised tokens stay in as lowercased text
        // and simply miss in localized.
        val candidates = listOfNotNull(
            normalize(status),
            normalize(paymentStatus),
            normalize(statusDisplay),
            normalize(paymentStatusDisplay),
        )
        for (k in candidates) {
            localized(k, lang)?.let { return it }
        }
        // For an RTL language the unknown label is returned at once, so the raw-text fallback
        // below is skipped.
        return if (lang.isRtl) if (lang == AppLanguage.UG) "نامەلۇم" else "未知"
        else {
            // For zh, fall back to the raw backend text before the unknown label.
            if (lang == AppLanguage.ZH) {
                // Display strings are preferred over tokens here, the reverse of the candidate
                // order, and the text is only trimmed, not lowercased.
                val raw = (statusDisplay ?: paymentStatusDisplay ?: status ?: paymentStatus)?.trim().orEmpty()
                if (raw.isNotEmpty()) return raw
            }
            if (lang == AppLanguage.UG) "نامەلۇم" else "未知"
        }
    }

    /** Normalize API enum / variant spellings to a lowercase canonical token. */
    private fun normalize(raw: String?): String? {
        // Trimming before the empty check makes whitespace-only input count as absent.
        val t = raw?.trim().orEmpty()
        if (t.isEmpty()) return null
        // Locale.ROOT keeps the lowercasing independent of the device locale; for example "
        // Full_Paid " becomes "full_paid" and then maps to "paid".
        val token = t.lowercase(Locale.ROOT)
        // Unknown tokens come back as their lowercased text rather than null.
        return when (token) {
            "pending" -> "pending"
            "unpaid" -> "pending"
            "full_paid", "paid" -> "paid"
            "completed", "fulfilled", "delivered" -> "completed"
            "confirmed" -> "confirmed"
            "cancelled", "canceled" -> "cancelled"
            "shipped" -> "shipped"
            "processing", "in_progress" -> "processing"
            "paying" -> "paying"
            "partial" -> "partial"
            "refunded" -> "refunded"
            "deposit_paid" -> "deposit_paid"
            "待付款", "待支付", "未支付", "待确认" -> "pending"
            "已支付", "已付清" -> "paid"
            "完成", "已完成", "已送达" -> "completed"
            "处理中", "进行中" -> "processing"
            "已发货" -> "shipped"
            "取消", "已取消" -> "cancelled"
            "已确认" -> "confirmed"
            "支付中" -> "paying"
            "部分支付" -> "partial"
            "已退款" -> "refunded"
            "已付定金" -> "deposit_paid"
            else -> token
        }
    }

    /**
     * Returns null for any key without a label so display moves on to the next candidate; each
     * label has one text for UG and a shared text for every other language.
     */
    private fun localized(key: String, lang: AppLanguage): String? {
        return when (key) {
            "pending" -> if (lang == AppLanguage.UG) "تۆلەش كۈتۈۋاتىدۇ" else "待支付"
            "unpaid" -> if (lang == AppLanguage.UG) "پۇل تۆلىمىدى" else "未支付"
            "paying" -> if (lang == AppLanguage.UG) "تۆلەۋاتىدۇ" else "支付中"
            "deposit_paid" -> if (lang == AppLanguage.UG) "ئالدىن پۇل تۆلەندى" else "已付定金"
            "partial" -> if (lang == AppLanguage.UG) "قىسملىق پۇل تۆلەش" else "部分支付"
            "full_paid" -> if (lang == AppLanguage.UG) "پۈتۈن پۇل تۆلەندى" else "已付清"
            "paid" -> if (lang == AppLanguage.UG) "پۇل تۆلەندى" else "已支付"
            "confirmed" -> if (lang == AppLanguage.UG) "جەزملەندى" else "已确认"
            "processing" -> if (lang == AppLanguage.UG) "بىر تەرەپ قىلىنىۋاتىدۇ" else "处理中"
            "shipped" -> if (lang == AppLanguage.UG) "يوللانغان" else "已发货"
            "completed" -> if (lang == AppLanguage.UG) "تاماملاندى" else "已完成"
            "cancelled" -> if (lang == AppLanguage.UG) "بىكار قىلىندى" else "已取消"
            "refunded" -> if (lang == AppLanguage.UG) "پۇل قايتۇرۇلدى" else "已退款"
            else -> null
        }
    }
}
