package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** Teks dan placeholder untuk satu field yang bisa diedit. */
@Serializable
data class EditableFieldConfigDto(
    val text: String? = null,
    val placeholder: String? = null,
)
