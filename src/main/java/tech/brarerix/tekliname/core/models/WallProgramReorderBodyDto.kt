package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Request body carrying the new order of participant ids. */
@Serializable
data class WallProgramReorderBodyDto(
    @SerialName("ordered_ids") val orderedIds: List<Int>
)
