/*
 * Serializable reply to a phone change; any field whose key is absent stays null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class ChangePhoneResponseDto(
  val success: Boolean? = null,
  val phone: String? = null,
  val message: String? = null,
  val error: String? = null,
)
