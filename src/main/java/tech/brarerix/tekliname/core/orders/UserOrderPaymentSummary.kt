/*
 * Bundles the display-ready payment view of an order: a headline amount with its label and tone,
 * sub-lines, hint and banner texts, optional breakdown rows and flags.
 */
package tech.brarerix.tekliname.core.orders

data class UserOrderPaymentSummary(
    val heroAmount: Double = 0.0,
    val heroLabel: String = "",
    val heroTone: String = "muted",
    val subLines: List<UserOrderPaymentSubLine> = emptyList(),
    val hint: String = "",
    val bannerText: String = "",
    val bannerDue: String = "",
    val showBreakdown: Boolean = false,
    val rows: List<UserOrderPaymentRow> = emptyList(),
    val isMetered: Boolean = false,
    val hasOpenAr: Boolean = false,
) {
    /**
     * Formatting is delegated to UserOrderPaymentDisplay.formatCurrency.
     */
    fun amountText(): String = UserOrderPaymentDisplay.formatCurrency(heroAmount)
}
