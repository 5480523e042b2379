/*
 * Derives pre-dining visibility and label text from an order detail; the summary check requires
 * the button check, and the label formats the parsed subtotal.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import java.util.Locale

fun UserOrderDetailDto.showsPreDiningButton(): Boolean {
    if (diningPreOrderEnabled != true || merchantOrderId == null) return false
    // Status is compared lowercase, and a null status counts as non-terminal, so the button still
    // shows.
    val terminal = setOf("cancelled", "canceled", "refunded", "completed", "fulfilled")
    return (status ?: "").lowercase() !in terminal
}

fun UserOrderDetailDto.showsPreDiningSummary(): Boolean {
    if (!showsPreDiningButton()) return false
    // A null or unparseable subtotal counts as 0.0, so subtotal "abc" with count 2 still shows.
    val subtotal = diningPreOrderSubtotal?.toDoubleOrNull() ?: 0.0
    return subtotal > 0.0 || (diningPreOrderCount ?: 0) > 0
}

fun UserOrderDetailDto.preDiningSummaryLabel(language: AppLanguage): String? {
    val sub = diningPreOrderSubtotal?.toDoubleOrNull() ?: return null
    if (sub <= 0.0) return null
    return WeddingPlanStringRes.get(
        R.string.pre_dining_summary_fmt,
        language,
        String.format(Locale.US, "%.2f", sub),
    )
}
