/*
 * Holds a pre-order plan decoded with kotlinx.serialization; every field defaults to null, so JSON
 * that lacks a key still decodes.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only resource_id and edit_state are renamed by SerialName; the other JSON keys match the
 * property names.
 */
@Serializable
data class PreOrderPlanDto(
    val enabled: Boolean? = null,
    /** "banquet" when the booking's pre-order is by banquet slots. */
    val mode: String? = null,
    @SerialName("resource_id") val resourceId: Int? = null,
    val slots: List<PreOrderSlotDefinitionDto>? = null,
    val selections: List<PreOrderSelectionDto>? = null,
    @SerialName("edit_state") val editState: PreOrderEditStateDto? = null
)
