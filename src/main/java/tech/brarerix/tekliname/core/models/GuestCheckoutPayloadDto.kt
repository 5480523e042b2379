package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A guest checkout as the shared payment link shows it: booking, contact, coupons and amount due. */
@Serializable
data class GuestCheckoutPayloadDto(
    @SerialName("order_number") val orderNumber: String? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("resource_name") val resourceName: String? = null,
    @SerialName("time_range") val timeRange: String? = null,
    @SerialName("contact_name") val contactName: String? = null,
    @SerialName("contact_phone_masked") val contactPhoneMasked: String? = null,
    val pricing: GuestCheckoutPricingDto? = null,
    @SerialName("discount_amount") val discountAmount: Double? = null,
    @SerialName("can_pay") val canPay: Boolean? = null,
    @SerialName("can_pre_order") val canPreOrder: Boolean? = null,
    @SerialName("can_use_coupon") val canUseCoupon: Boolean? = null,
    @SerialName("available_coupons") val availableCoupons: List<GuestCheckoutCouponOptionDto>? = null,
    @SerialName("applied_coupon") val appliedCoupon: GuestCheckoutCouponOptionDto? = null,
    @SerialName("access_verified") val accessVerified: Boolean? = null,
    @SerialName("pre_order") val preOrder: GuestCheckoutPreOrderSummaryDto? = null,
)
