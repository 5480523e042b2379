/*
 * Serializable customer coupon record; every field but id is optional and defaults to null when
 * absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Kupon pelanggan. */
@Serializable
data class LoyaltyCustomerCouponDto(
    val id: Int,
    val status: String? = null,
    @SerialName("redeem_code") val redeemCode: String? = null,
    @SerialName("collect_qr_token") val collectQrToken: String? = null,
    val coupon: LoyaltyCouponDto? = null,
    @SerialName("merchant_id") val merchantId: Int? = null,
    val merchant: LoyaltyMerchantSummaryDto? = null,
) {
    /**
     * Prefers the top-level merchant_id, else the nested merchant's id; null when both are
     * missing.
     */
    fun resolvedMerchantId(): Int? = merchantId ?: merchant?.id
}
