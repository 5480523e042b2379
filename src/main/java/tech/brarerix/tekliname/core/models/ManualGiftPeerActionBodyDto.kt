/*
 * Serializable body with a required action string and an optional reason that defaults to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class ManualGiftPeerActionBodyDto(
    val action: String,
    val reason: String? = null,
)
