/*
 * Serializable body with one required code, so decoding input without a code key throws.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class WallOperatorAcceptBodyDto(
    val code: String,
)
