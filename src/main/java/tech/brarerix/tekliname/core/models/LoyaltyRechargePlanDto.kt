package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** A store's recharge plan: pay an amount, get a gift on top. */
@Serializable
data class LoyaltyRechargePlanDto(
    val id: String = "",
    val pay: String? = null,
    val gift: String? = null,
) {
    /** "¥200 +¥20", or just "¥200" when the plan gives nothing on top. */
    fun displayLabel(): String {
        val giftAmount = gift?.toDoubleOrNull() ?: 0.0
        return if (giftAmount > 0) "¥${pay.orEmpty()} +¥${gift.orEmpty()}" else "¥${pay.orEmpty()}"
    }
}
