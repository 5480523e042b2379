/*
 * Serializable modifier group; the is_required flag and the options list default to null when
 * missing from the input.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PreDiningModifierGroupDto(
    val id: Int,
    val name: String,
    @SerialName("is_required") val isRequired: Boolean? = null,
    val options: List<PreDiningModifierOptionDto>? = null,
)
