/*
 * Serializable gift SKU record whose helpers choose a display name by language, format the price
 * with a ¥ sign and turn the icon path into an absolute URL through MediaUrl.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class VirtualGiftSkuDto(
    val id: Int,
    val name: String,
    @SerialName("name_ug") val nameUg: String? = null,
    val slug: String? = null,
    @Serializable(with = FlexibleNullableDoubleSerializer::class)
    val price: Double? = null,
    @SerialName("icon_url") val iconUrl: String? = null,
    @SerialName("effect_type") val effectType: String? = null,
) {
    fun displayName(lang: AppLanguage): String {
        val ug = nameUg?.trim().orEmpty()
        // Falls back to name unless the language is UG and nameUg has non-blank text.
        return if (lang == AppLanguage.UG && ug.isNotEmpty()) ug else name
    }

    fun priceLabel(lang: AppLanguage): String {
        val p = price ?: 0.0
        if (p <= 0.0) {
            return if (lang == AppLanguage.UG) "ھەقسىز" else "免费"
        }
        // Whole prices drop decimals, so 12.0 gives ¥12 and 12.5 gives ¥12.50; a null price counts
        // as 0.0.
        return if (p % 1.0 == 0.0) {
            "¥${p.toInt()}"
        } else {
            "¥${String.format("%.2f", p)}"
        }
    }

    fun iconAbsoluteUrl(): String? = MediaUrl.absolute(iconUrl)
}
