/*
 * Serializable body for creating a contact. Role defaults to other, and phone and
 * use_platform_gift default to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WeddingPlanContactCreateBodyDto(
    val name: String,
    val phone: String? = null,
    val role: String = "other",
    @SerialName("use_platform_gift") val usePlatformGift: Boolean? = null,
)
