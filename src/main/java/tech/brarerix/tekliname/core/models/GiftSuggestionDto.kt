/*
 * Holds a serializable gift suggestion with a single amount or an amount range and text in Chinese
 * and Uyghur, and picks which text and amount string to show.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

@Serializable
data class GiftSuggestionDto(
    val scenario: String? = null,
    @SerialName("suggested_amount") val suggestedAmount: Double? = null,
    @SerialName("suggested_amount_min") val suggestedAmountMin: Double? = null,
    @SerialName("suggested_amount_max") val suggestedAmountMax: Double? = null,
    @SerialName("message_zh") val messageZh: String? = null,
    @SerialName("message_ug") val messageUg: String? = null,
    @SerialName("reason_zh") val reasonZh: String? = null,
    @SerialName("reason_ug") val reasonUg: String? = null
) {
    /**
     * Uyghur text is used only for UG and only when it is non-blank; otherwise the Chinese text is
     * returned, which may itself be null.
     */
    fun message(lang: AppLanguage): String? =
        if (lang == AppLanguage.UG && !messageUg.isNullOrBlank()) messageUg else messageZh

    fun reason(lang: AppLanguage): String? =
        if (lang == AppLanguage.UG && !reasonUg.isNullOrBlank()) reasonUg else reasonZh

    fun displayAmountText(): String? {
        val min = suggestedAmountMin
        val max = suggestedAmountMax
        // A range shows only when both ends exist and differ by more than 0.01: min 100.5 and max
        // 200 give ¥100–200, since toInt truncates.
        if (min != null && max != null && kotlin.math.abs(max - min) > 0.01) {
            return "¥${min.toInt()}–${max.toInt()}"
        }
        return suggestedAmount?.let { "¥${it.toInt()}" }
    }
}
