package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields default to null so rows with absent keys still decode. Without id or name, identical rows
 * share one stableId.
 */
@Serializable
data class AssistantGuestRowDto(
    val id: String? = null,
    val name: String? = null,
    @SerialName("phone_masked") val phoneMasked: String? = null,
    @SerialName("status_label") val statusLabel: String? = null,
) {
    /** Falls back to the name, then the hash code, when id is missing. */
    val stableId: String
        get() = id ?: name ?: hashCode().toString()
}
