package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Merchant deposit and payment rules that apply to a booking.
 */
@Serializable
public data class MerchantBookingRulesDto(
    @SerialName("deposit_mode") val depositMode: String? = null,
    @SerialName("deposit_ratio")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val depositRatio: Double? = null,
    @SerialName("deposit_fixed_amount")
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val depositFixedAmount: Double? = null,
    @SerialName("require_payment_to_book") val requirePaymentToBook: Boolean? = null,
)
