/*
 * Serializable merchant details for an order; every field defaults to null, so missing keys still
 * decode.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class OrderMerchantInfoDto(
    val id: Int? = null,
    val name: String? = null,
    val phone: String? = null,
    val address: String? = null,
)
