/*
 * Serializable profile record; every field defaults to null, so absent keys decode as null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized key display_name maps to displayName.
 */
@Serializable
data class HostDeskProfileDto(
    val id: Int? = null,
    @SerialName("display_name") val displayName: String? = null,
    val status: String? = null,
)
