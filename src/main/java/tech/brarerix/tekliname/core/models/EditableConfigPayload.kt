package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/**
 * Payload JSON berisi daftar field yang bisa diedit. Semua field nullable.
 */
@Serializable
data class EditableConfigPayload(
    val fields: List<EditableFieldDto>? = null,
)
