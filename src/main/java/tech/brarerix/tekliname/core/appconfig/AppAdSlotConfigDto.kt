/*
 * Serializable settings for one ad slot in the app config.
 */
package tech.brarerix.tekliname.core.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys default to a disabled slot with null values, and the JSON key unit_id maps to
 * unitId.
 */
@Serializable
data class AppAdSlotConfigDto(
    val enabled: Boolean = false,
    val provider: String? = null,
    @SerialName("unit_id") val unitId: String? = null,
    val interval: Int? = null,
)
