/*
 * Keeps editable_fields as a raw JsonElement, so any JSON shape decodes; an absent key gives null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class EditableConfigApiResponse(
    @SerialName("editable_fields")
    val editableFields: JsonElement? = null,
)
