/*
 * Carries one cohost offer decoded by kotlinx.serialization, with SerialName mapping snake_case
 * keys onto the properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required; every other field defaults to null, so payloads omitting those keys still
 * decode, and null covers both missing and explicit-null values.
 */
@Serializable
data class WallCohostOfferDto(
    val id: Int,
    val status: String? = null,
    val note: String? = null,
    @SerialName("can_moderate_comments") val canModerateComments: Boolean? = null,
    @SerialName("can_control_scene") val canControlScene: Boolean? = null,
    @SerialName("can_control_activity") val canControlActivity: Boolean? = null,
    @SerialName("merchant_name") val merchantName: String? = null,
    @SerialName("member_display_name") val memberDisplayName: String? = null,
    @SerialName("member_role") val memberRole: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
