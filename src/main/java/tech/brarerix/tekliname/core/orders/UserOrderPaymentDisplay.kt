/*
 * Turns a payment source into the payment summary: one hero amount with a label and tone, optional
 * sub-lines, and a breakdown of rows. The ug text is used for AppLanguage.UG and the zh text for
 * every other language. build first settles total, paid, due-now and balance, using fallbacks
 * where values are missing. It returns early for an inactive payment, then picks the hero by
 * priority.
 */
package tech.brarerix.tekliname.core.orders

import tech.brarerix.tekliname.core.AppLanguage

/** Builds the payment summary an order card and the detail screen show from a payment source. */
object UserOrderPaymentDisplay {
    /** Whole amounts drop the decimals: 120.0 gives "¥120", 12.5 gives "¥12.50". */
    fun formatCurrency(amount: Double): String =
        if (amount % 1.0 == 0.0) "¥${amount.toLong()}" else String.format("¥%.2f", amount)

    fun build(source: UserOrderPaymentSource, language: AppLanguage): UserOrderPaymentSummary {
        val ug = language == AppLanguage.UG
        fun t(zh: String, ugText: String) = if (ug) ugText else zh
        // Total falls back from contract total to total amount, then to pay amount, then to 0.0.
        val total = source.paymentContractTotal ?: source.paymentTotalAmount ?: source.paymentPayAmount ?: 0.0
        // Without a paid figure, a "paid" status counts the whole total as paid. For example,
        // total 300 with status paid gives paid 300; any other status gives 0.
        val paid = source.paymentTotalPaidAmount ?: if (source.paymentStatus == "paid") total else 0.0
        val dueNow = source.paymentAmountDueNow ?: 0.0
        // The derived balance never goes below zero. Total 300 with paid 100 gives 200; paid 350
        // gives 0.
        val balance = source.paymentBalanceDue ?: (total - paid).coerceAtLeast(0.0)
        if (source.paymentIsInactive) {
            return UserOrderPaymentSummary(heroAmount = total, heroLabel = t("订单金额", "زاكاز سوممىسى"))
        }
        // The first matching case wins. For example, dueNow 0, balance 200 and paid 100 give hero
        // 200 with the balance label and tone "warning".
        val (hero, label, tone) = when {
            dueNow > 0.0 -> Triple(dueNow, t("待支付", "تۆلەيدىغىنى"), "warning")
            balance > 0.0 && paid > 0.0 -> Triple(balance, t("待付尾款", "قالدۇق سومما"), "warning")
            paid > 0.0 -> Triple(paid, t("已支付", "تۆلەندى"), "success")
            else -> Triple(total, t("订单金额", "زاكاز سوممىسى"), "muted")
        }
        val subLines = buildList {
            // A sub-line equal to the hero is dropped, so the hero amount is not shown twice.
            if (total > 0.0 && total != hero) add(UserOrderPaymentSubLine(t("合同总额", "ئومۇمىي سومما"), total))
            if (paid > 0.0 && paid != hero) add(UserOrderPaymentSubLine(t("已付", "تۆلەنگىنى"), paid))
        }
        // The total row is always added, so showBreakdown is true only when at least one more row
        // follows it.
        val rows = buildList {
            add(UserOrderPaymentRow("total", t("订单总额", "ئومۇمىي سومما"), formatCurrency(total)))
            if (paid > 0.0) add(UserOrderPaymentRow("paid", t("已付金额", "تۆلەنگىنى"), formatCurrency(paid), tone = "success"))
            if (dueNow > 0.0) add(UserOrderPaymentRow("due_now", t("本次应付", "ھازىر تۆلەيدىغىنى"), formatCurrency(dueNow), emphasize = true, tone = "warning"))
            // A balance equal to dueNow would repeat the due-now row, so it is left out.
            if (balance > 0.0 && balance != dueNow) add(UserOrderPaymentRow("balance", t("尾款", "قالدۇق سومما"), formatCurrency(balance)))
        }
        val metered = source.paymentPricingModel?.lowercase() == "metered"
        return UserOrderPaymentSummary(
            heroAmount = hero,
            heroLabel = label,
            heroTone = tone,
            subLines = subLines,
            hint = if (source.paymentCanContinuePayment == true && dueNow > 0.0) t("请在有效期内完成支付", "ۋاقتىدا تۆلەڭ") else "",
            showBreakdown = rows.size > 1,
            rows = rows,
            isMetered = metered,
            hasOpenAr = source.paymentHasOpenAr == true,
        )
    }
}
