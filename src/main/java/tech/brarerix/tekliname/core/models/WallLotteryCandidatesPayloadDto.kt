package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** How many people are in the chosen lottery pool. */
@Serializable
data class WallLotteryCandidatesPayloadDto(
    val count: Int? = null,
)
