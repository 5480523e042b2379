/*
 * Carries one legal document's title, text, version and update time as decoded from JSON.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LegalDocItemDto(
    val title: String? = null,
    val content: String? = null,
    val version: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
)
