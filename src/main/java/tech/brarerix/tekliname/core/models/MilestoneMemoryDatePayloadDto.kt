/*
 * Serializable wrapper holding one optional memory item; if the key is absent when decoding, the
 * value is null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class MilestoneMemoryDatePayloadDto(
    val memory: MilestoneDayMemoryItemDto? = null
)
