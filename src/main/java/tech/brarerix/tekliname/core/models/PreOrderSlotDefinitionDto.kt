/*
 * Holds one pre-order slot's settings as decoded by kotlinx.serialization, mapping the snake_case
 * JSON keys onto Kotlin properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object that lacks any key still decodes: slotKey becomes
 * an empty string, and the labels, bounds, lists and flags become null, which callers must handle.
 */
@Serializable
data class PreOrderSlotDefinitionDto(
    @SerialName("slot_key")
    val slotKey: String = "",

    @SerialName("label_zh")
    val labelZh: String? = null,

    @SerialName("label_ug")
    val labelUg: String? = null,

    val tier: String? = null,

    /** Combo ids for this slot. May be null. */
    @SerialName("combo_ids")
    val comboIds: List<Int>? = null,

    @SerialName("qty_mode_options")
    val qtyModeOptions: List<String>? = null,

    @SerialName("default_qty_mode")
    val defaultQtyMode: String? = null,

    @SerialName("min_qty")
    val minQty: Int? = null,

    @SerialName("max_qty")
    val maxQty: Int? = null,

    @SerialName("seats_per_table")
    val seatsPerTable: Int? = null,

    val required: Boolean? = null,

    /** Combos backing this slot. */
    val combos: List<PreOrderSlotComboDto>? = null,
)
