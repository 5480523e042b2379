/*
 * Serializable result whose openid_bound flag decodes to null, not false, when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class MobileWechatOAuthBindResultDto(
    @SerialName("openid_bound") val openidBound: Boolean? = null
)
