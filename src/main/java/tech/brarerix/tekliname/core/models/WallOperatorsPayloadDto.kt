/*
 * Wraps the operator list; a missing items key decodes to null, not an empty list.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class WallOperatorsPayloadDto(
    val items: List<WallOperatorItemDto>? = null,
)
