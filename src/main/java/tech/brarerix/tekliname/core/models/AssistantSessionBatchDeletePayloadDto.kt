package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** Answer of a batch (or delete-all) session delete. */
@Serializable
data class AssistantSessionBatchDeletePayloadDto(
    val deleted: Int? = null,
)
