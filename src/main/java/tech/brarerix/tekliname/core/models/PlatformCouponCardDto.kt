/*
 * Models one coupon card decoded by kotlinx.serialization, where snake_case keys map onto
 * properties and absent fields fall back to their defaults.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlatformCouponCardDto(
    val id: Int = 0,
    @SerialName("platform_coupon_config_id") val platformCouponConfigId: Int? = null,
    val code: String? = null,
    val name: String? = null,
    val description: String? = null,
    @SerialName("discount_amount") val discountAmount: Double? = null,
    @SerialName("discount_value") val discountValue: Double? = null,
    @SerialName("min_amount") val minAmount: Double? = null,
    @SerialName("valid_until") val validUntil: String? = null,
    val status: String? = null,
    @SerialName("obtained_at") val obtainedAt: String? = null,
) {
    /**
     * Takes discountAmount if non-null, else discountValue, else 0.0; for example, a null amount
     * with a value of 5.0 yields 5.0.
     */
    val displayDiscount: Double get() = discountAmount ?: discountValue ?: 0.0
}
