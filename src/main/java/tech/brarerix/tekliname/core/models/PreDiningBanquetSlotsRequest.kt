package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Body that saves every banquet slot of a booking at once. */
@Serializable
data class PreDiningBanquetSlotsRequest(
    val slots: List<PreDiningBanquetSlotPayload>,
)
