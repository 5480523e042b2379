/*
 * Serializable onboarding status, with the merchant flag and id, whether an application exists,
 * and the application itself.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The null defaults let JSON with absent keys still decode.
 */
@Serializable
data class MerchantOnboardingStatusPayloadDto(
    @SerialName("is_merchant") val isMerchant: Boolean? = null,
    @SerialName("merchant_id") val merchantId: Int? = null,
    @SerialName("has_application") val hasApplication: Boolean? = null,
    val application: MerchantApplicationDto? = null
)
