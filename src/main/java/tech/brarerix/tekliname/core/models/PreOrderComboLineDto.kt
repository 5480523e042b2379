/*
 * Serializable combo line whose display helpers build trimmed spec and quantity labels, preferring
 * server-supplied labels when non-blank.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreOrderComboLineDto(
    val id: Int,
    @SerialName("menu_item_id") val menuItemId: Int? = null,
    val name: String,
    val qty: Int? = null,
    val unit: String? = null,
    val note: String? = null,
    @SerialName("spec_label") val specLabel: String? = null,
    @SerialName("qty_label") val qtyLabel: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
) {
    /** Spec tampil (spec_label dulu, lalu note). */
    fun displaySpec(): String? = (specLabel ?: note)?.trim()?.takeIf { it.isNotEmpty() }

    /** Label jumlah ("×1", "×2", "×2kg"); qty_label dipakai dulu bila tidak kosong. */
    fun displayQty(): String {
        qtyLabel?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        // A missing qty counts as 1, and zero or negative values are raised to 1, so qty -3 shows
        // ×1.
        val q = maxOf(1, qty ?: 1)
        val u = unit?.trim().orEmpty()
        // The unit is appended without a space: qty 2 with unit " kg " gives ×2kg.
        return if (u.isEmpty()) "×$q" else "×$q$u"
    }
}
