/*
 * Request body for adding one menu item line to a walk-in order, with token and item id sent under
 * snake_case keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WalkInAddLineBodyDto(
    @SerialName("guest_token") val guestToken: String,
    @SerialName("menu_item_id") val menuItemId: Int,
    val qty: Int = 1,
    @SerialName("is_shared") val isShared: Boolean = false
)
