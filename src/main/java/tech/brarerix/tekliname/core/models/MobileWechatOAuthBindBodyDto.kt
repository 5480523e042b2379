/*
 * Serializable body with one code string; having no default, it must appear when decoded.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
internal data class MobileWechatOAuthBindBodyDto(
    val code: String
)
