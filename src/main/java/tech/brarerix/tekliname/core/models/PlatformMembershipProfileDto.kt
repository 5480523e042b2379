/*
 * Holds a membership profile decoded with kotlinx.serialization, with @SerialName mapping
 * snake_case JSON keys onto camelCase properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a payload missing any key still decodes, and
 * callers must handle null for each field.
 */
@Serializable
data class PlatformMembershipProfileDto(
    @SerialName("is_active") val isActive: Boolean? = null,
    val status: String? = null,
    @SerialName("expire_date") val expireDate: String? = null,
    @SerialName("level_name_zh") val levelNameZh: String? = null,
    @SerialName("level_name_ug") val levelNameUg: String? = null,
    @SerialName("level_color") val levelColor: String? = null,
    val points: Int? = null,
    @SerialName("points_to_next") val pointsToNext: Int? = null,
    val benefits: Map<String, String>? = null,
    @SerialName("days_remaining") val daysRemaining: Int? = null
)
