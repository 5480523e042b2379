/*
 * Serializable plan benefit: absent fields default to null, and the text fields use the text_zh
 * and text_ug keys.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlanBenefitDto(
    val icon: String? = null,
    @SerialName("text_zh") val textZh: String? = null,
    @SerialName("text_ug") val textUg: String? = null
)
