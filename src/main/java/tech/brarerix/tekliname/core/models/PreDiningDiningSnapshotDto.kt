/*
 * Decodes a snapshot of draft lines, a subtotal kept as text and a draft count from snake_case
 * JSON keys; every field defaults to null, so payloads missing any key still decode.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreDiningDiningSnapshotDto(
	@SerialName("draft_lines")
	val draftLines: List<PreDiningLineDto>? = null,
	@SerialName("pre_order_subtotal")
	val preOrderSubtotal: String? = null,
	@SerialName("draft_count")
	val draftCount: Int? = null,
)
