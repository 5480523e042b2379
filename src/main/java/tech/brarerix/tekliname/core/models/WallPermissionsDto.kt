/*
 * Carries a wall's permission flags, each nullable and serialized under a snake_case key such as
 * is_host, plus one derived non-null check for host status.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Permission flags on a wall. Every flag is optional and defaults to null.
 */
@Serializable
data class WallPermissionsDto(
    @SerialName("is_host") val isHost: Boolean? = null,
    @SerialName("can_access_control") val canAccessControl: Boolean? = null,
    @SerialName("can_moderate_comments") val canModerateComments: Boolean? = null,
    @SerialName("can_control_scene") val canControlScene: Boolean? = null,
    @SerialName("can_control_activity") val canControlActivity: Boolean? = null,
    @SerialName("can_manage_settings") val canManageSettings: Boolean? = null,
    @SerialName("can_manage_operators") val canManageOperators: Boolean? = null,
) {
    /**
     * Only an explicit true counts, so both a null value and false give false for host status.
     */
    val isWallHost: Boolean get() = isHost == true
}
