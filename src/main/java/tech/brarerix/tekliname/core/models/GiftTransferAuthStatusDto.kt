package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/**
 * Absent keys decode as null; isAuthorized has no backing field, so it isn't serialized.
 */
@Serializable
data class GiftTransferAuthStatusDto(
    val authorized: Boolean? = null,
    val state: String? = null,
) {
    /** True when the flag is set or the state is TAKING_EFFECT (case-insensitive). */
    val isAuthorized: Boolean
        get() = authorized == true || state.equals("TAKING_EFFECT", ignoreCase = true)
}
