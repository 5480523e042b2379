/*
 * Carries one required integer id, so decoding fails when the input lacks it.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class ShareResolvePayload(
    val id: Int,
)
