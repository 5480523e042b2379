package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Request body for the guest pre-order add_line action. */
@Serializable
data class GuestPreOrderAddLineBodyDto(
    val action: String = "add_line",
    @SerialName("phone_suffix") val phoneSuffix: String,
    @SerialName("menu_item_id") val menuItemId: Int? = null,
    val qty: Int = 1,
)
