package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A merchant the host works with, as listed on the host desk. */
@Serializable
data class HostDeskBindingDto(
    val id: Int,
    @SerialName("merchant_id") val merchantId: Int? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("is_preferred") val isPreferred: Boolean? = null,
)
