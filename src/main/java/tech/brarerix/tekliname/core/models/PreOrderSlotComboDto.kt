package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A named pre-order combo whose dish [lines] can be used to fill in an order.
 */
@Serializable
data class PreOrderSlotComboDto(
    val id: Int,
    val name: String,
    @SerialName("name_ug") val nameUg: String? = null,
    val price: String? = null,
    @SerialName("price_label") val priceLabel: String? = null,
    @SerialName("banquet_table_tier") val banquetTableTier: String? = null,
    val description: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    val lines: List<PreOrderComboLineDto>? = null,
) {
    fun displayLabel(): String {
        val p = priceText()
        return if (p != null) "$name · $p" else name
    }

    /** Prefers [priceLabel]; otherwise [price], with a ¥ prefix added when it has none. */
    fun priceText(): String? {
        // A blank label falls through to price.
        priceLabel?.takeIf { it.isNotBlank() }?.let { return it }
        // Both ¥ and full-width ￥ count as a prefix, so "￥12" stays as is and "12" becomes "¥12".
        price?.takeIf { it.isNotBlank() }?.let { raw ->
            return if (raw.startsWith("¥") || raw.startsWith("￥")) raw else "¥$raw"
        }
        return null
    }

    /**
     * Blank names are dropped before the cap of four, so null lines give an empty list.
     */
    fun dishPreviewNames(): List<String> = lines.orEmpty()
        .map { it.name }
        .filter { it.isNotBlank() }
        .take(4)
}
