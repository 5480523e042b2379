/*
 * Holds a serializable summary of one treasurer's gifts for an invitation: a count, an amount and
 * a list of recent gift records.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON missing any key still decodes; total_amount is kept as
 * text rather than a number.
 */
@Serializable
data class TreasurerGiftDashboardDto(
    @SerialName("invitation_id") val invitationId: Int? = null,
    @SerialName("treasurer_id") val treasurerId: Int? = null,
    @SerialName("treasurer_name") val treasurerName: String? = null,
    @SerialName("total_count") val totalCount: Int? = null,
    @SerialName("total_amount") val totalAmount: String? = null,
    val recent: List<TreasurerGiftRecordDto>? = null
)
