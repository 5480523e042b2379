/*
 * Serializable pair of a platform, defaulting to "app", and an optional display name sent under
 * the key user_display_name.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GiftTransferAuthApplyBodyDto(
  val platform: String = "app",
  @SerialName("user_display_name")
  val userDisplayName: String? = null
)
