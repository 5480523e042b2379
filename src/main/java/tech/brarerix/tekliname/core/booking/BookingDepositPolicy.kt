/*
 * Computes how much a customer pays up front for a booking, from a contract price and optional
 * merchant rules, and builds a short matching label in Uyghur or Chinese. Missing rules or a
 * missing mode mean ratio mode with ratio 0.3, and the mode is compared case-insensitively.
 */
package tech.brarerix.tekliname.core.booking

import kotlin.math.min
import kotlin.math.roundToInt
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MerchantBookingRulesDto
import tech.brarerix.tekliname.core.models.ServiceDetailDto

/** Deposit amount and deposit hint text for bookings (ratio or fixed mode). */
object BookingDepositPolicy {

    /**
     * Example: price 200 with the default ratio 0.3 gives 60.0. Fixed mode with 50 gives 50.0, but
     * the amount is capped at the price, so fixed 500 on price 200 gives 200.
     */
    fun resolveDepositPayAmount(contractPrice: Double, rules: MerchantBookingRulesDto?): Double {
        if (contractPrice <= 0.0) return 0.0
        val mode = (rules?.depositMode ?: "ratio").lowercase()
        if (mode == "fixed") {
            val fixed = rules?.depositFixedAmount ?: 0.0
            // A non-positive fixed amount charges the full price.
            if (fixed <= 0) return contractPrice
            return min(contractPrice, round2(fixed))
        }
        val ratio = rules?.depositRatio ?: 0.3
        // Ratios outside the open range 0 to 1 charge the full price.
        if (ratio <= 0 || ratio >= 1) return contractPrice
        // A result that rounds to zero becomes 0.01. For example, 0.01 × 0.3 = 0.003 rounds to
        // 0.0, so 0.01 is returned.
        return round2(contractPrice * ratio).takeIf { it > 0 } ?: 0.01
    }

    fun depositHintText(rules: MerchantBookingRulesDto?, language: AppLanguage): String {
        val mode = (rules?.depositMode ?: "ratio").lowercase()
        if (mode == "fixed") {
            val fixed = rules?.depositFixedAmount ?: 0.0
            return if (fixed > 0) {
                // The label truncates the fixed amount to an integer, so 49.9 shows as ¥49.
                if (language == AppLanguage.UG) "\u0626\u0627\u0644\u062f\u0649\u0646 \u067e\u06c7\u0644 ¥${fixed.toInt()}" else "固定定金 ¥${fixed.toInt()}"
            } else {
                if (language == AppLanguage.UG) "\u062a\u0648\u0644\u06c7\u0642 \u067e\u06c7\u0644" else "全款"
            }
        }
        val ratio = rules?.depositRatio ?: 0.3
        // Example: a ratio of 0.3 gives 30.
        val pct = (ratio * 100).roundToInt()
        return if (language == AppLanguage.UG) "\u0646\u0649\u0633\u0628\u06d5\u062a $pct%" else "约 $pct% 定金"
    }

    fun contractTotal(detail: ServiceDetailDto): Double = detail.basePrice ?: 0.0

    /**
     * The 0.001 margin treats a deposit within a tenth of a cent of the contract as full payment,
     * so no breakdown is shown.
     */
    fun showDepositBreakdown(contract: Double, deposit: Double): Boolean =
        contract > 0 && deposit > 0 && deposit < contract - 0.001

    /**
     * Rounds to two decimals by scaling to cents: 0.666 becomes 66.6, rounds to 67, and returns
     * 0.67.
     */
    private fun round2(value: Double): Double {
        val n = (value * 100).roundToInt()
        return n / 100.0
    }
}
