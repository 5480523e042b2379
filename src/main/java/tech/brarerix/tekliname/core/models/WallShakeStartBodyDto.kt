/*
 * Serializable body carrying one required countdown value under the JSON key countdown_sec, with
 * no default.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WallShakeStartBodyDto(
    @SerialName("countdown_sec") val countdownSec: Int,
)
