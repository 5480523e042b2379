/*
 * Describes one points entry decoded from JSON.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to defaults: id becomes 0 and every other field null.
 */
@Serializable
data class PlatformPointsRecordDto(
    val id: Int = 0,
    val type: String? = null,
    val points: Int? = null,
    val reason: String? = null,
    val source: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
