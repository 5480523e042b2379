/*
 * Purchase response with nullable fields defaulting to null, so JSON without these keys still
 * decodes.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class MusicPurchaseResultDto(
    val success: Boolean? = null,
    val message: String? = null,
)
