/*
 * Holds one virtual gift event decoded with kotlinx.serialization, where every field except id may
 * be absent and defaults to null. It turns that event into ticker text and absolute media URLs.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl

@Serializable
data class VirtualGiftEventDto(
    val id: Int,
    @SerialName("sku_name") val skuName: String? = null,
    @SerialName("sku_name_ug") val skuNameUg: String? = null,
    @SerialName("sender_display_name") val senderDisplayName: String? = null,
    @SerialName("total_price") val totalPrice: String? = null,
    @SerialName("icon_url") val iconUrl: String? = null,
    @SerialName("effect_type") val effectType: String? = null,
    @SerialName("effect_url") val effectUrl: String? = null,
) {
    fun tickerText(lang: AppLanguage): String {
        // A missing or blank sender name becomes a fixed guest label in the chosen language.
        val sender = senderDisplayName?.trim().orEmpty().ifBlank {
            if (lang == AppLanguage.UG) "مېھمان" else "访客"
        }
        // Prefer the name in the requested language, falling back to the other one.
        val sku = if (lang == AppLanguage.UG) {
            skuNameUg?.takeIf { it.isNotBlank() } ?: skuName
        } else {
            skuName?.takeIf { it.isNotBlank() } ?: skuNameUg
        }.orEmpty()
        return "$sender · $sku"
    }

    /**
     * Returns an empty string whenever MediaUrl.absolute yields null.
     */
    fun iconAbsoluteUrl(): String = MediaUrl.absolute(iconUrl).orEmpty()
    fun effectAbsoluteUrl(): String = MediaUrl.absolute(effectUrl).orEmpty()
}
