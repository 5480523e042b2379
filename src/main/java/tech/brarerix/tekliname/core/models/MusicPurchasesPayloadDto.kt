package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** One page of the tracks I own; a missing `results` decodes as null. */
@Serializable
data class MusicPurchasesPayloadDto(
    val results: List<MusicPurchaseItemDto>? = null,
    val count: Int? = null,
)
