package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Feature flags of a merchant store. All optional.
 */
@Serializable
data class MerchantStoreFeaturesDto(
    val booking: Boolean? = null,
    val loyalty: Boolean? = null,
    val waitlist: Boolean? = null,
    @SerialName("dine_in") val dineIn: Boolean? = null,
    val coupons: Boolean? = null,
    @SerialName("services_count") val servicesCount: Int? = null,
)
