package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Status edit pre-order: apakah masih boleh diubah, alasan dan waktu dikunci,
 * serta peringatan menjelang penguncian.
 */
@Serializable
data class PreOrderEditStateDto(
    val editable: Boolean? = null,
    @SerialName("lock_reason") val lockReason: String? = null,
    @SerialName("lock_reason_label") val lockReasonLabel: String? = null,
    @SerialName("lock_at") val lockAt: String? = null,
    val warn: Boolean? = null,
    @SerialName("hours_until_lock") val hoursUntilLock: Double? = null,
    @SerialName("warn_hours") val warnHours: Int? = null,
    @SerialName("edit_cutoff_hours") val editCutoffHours: Int? = null,
)
