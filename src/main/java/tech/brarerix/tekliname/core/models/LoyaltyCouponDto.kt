/*
 * Holds a coupon template decoded from snake_case JSON with every field optional, and turns it
 * into display text: a name chosen by app language with fallbacks, and a discount label shaped by
 * whether the type marks a percentage.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

// 优惠券模板
@Serializable
data class LoyaltyCouponDto(
    val id: Int? = null,
    val name: String? = null,
    @SerialName("name_zh") val nameZh: String? = null,
    @SerialName("name_ug") val nameUg: String? = null,
    @SerialName("coupon_type") val couponType: String? = null,
    @SerialName("discount_value") val discountValue: Double? = null,
    @SerialName("min_order_amount") val minOrderAmount: Double? = null,
) {
    fun displayName(language: AppLanguage): String =
        when (language) {
            // Only a blank Uyghur name is skipped; the Chinese and plain names are used even when
            // blank, and only null passes to the next.
            AppLanguage.UG -> nameUg?.takeIf { it.isNotBlank() } ?: nameZh ?: name ?: "—"
            else -> nameZh ?: name ?: "—"
        }

    /**
     * Any type string containing "percent" counts; a null type is treated as a fixed amount.
     */
    val isPercentage: Boolean get() = (couponType ?: "").contains("percent")

    fun discountLabel(): String {
        val v = discountValue ?: 0.0
        // Percentages truncate, so 12.7 gives "12%"; 5.0 gives "¥5", 5.5 gives "¥5.50", and a null
        // value gives "¥0".
        return if (isPercentage) "${v.toInt()}%" else if (v == v.toInt().toDouble()) "¥${v.toInt()}" else "¥${"%.2f".format(v)}"
    }
}
