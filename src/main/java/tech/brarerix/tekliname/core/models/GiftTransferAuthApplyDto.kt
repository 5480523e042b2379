/*
 * Holds four nullable strings, three read from snake_case keys; each defaults to null, so absent
 * keys still decode.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GiftTransferAuthApplyDto(
  @SerialName("package_info")
  val packageInfo: String? = null,
  @SerialName("mch_id")
  val mchId: String? = null,
  @SerialName("app_id")
  val appId: String? = null,
  val state: String? = null
)
