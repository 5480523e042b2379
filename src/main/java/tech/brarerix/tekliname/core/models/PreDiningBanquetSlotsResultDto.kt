package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** Answer to saving the banquet slots: the booking's banquet plan as saved. */
@Serializable
data class PreDiningBanquetSlotsResultDto(
    val banquet: PreOrderPlanDto? = null,
)
