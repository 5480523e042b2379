/*
 * Models one wall operator record for kotlinx.serialization, mapping snake_case JSON keys onto
 * Kotlin properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only user_id is required; every other property defaults to null when its key is absent, so a
 * missing permission flag stays null rather than false.
 */
@Serializable
data class WallOperatorItemDto(
    @SerialName("user_id")
    val userId: Int,
    @SerialName("display_name")
    val displayName: String? = null,
    @SerialName("phone_masked")
    val phoneMasked: String? = null,
    @SerialName("can_moderate_comments")
    val canModerateComments: Boolean? = null,
    @SerialName("can_control_scene")
    val canControlScene: Boolean? = null,
    @SerialName("can_control_activity")
    val canControlActivity: Boolean? = null,
)
