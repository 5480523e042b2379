/*
 * Describes one editable field as decoded by kotlinx.serialization, with labels in two languages
 * and a nested config object.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so JSON missing any key still decodes; SerialName maps the
 * three snake_case keys.
 */
@Serializable
data class EditableFieldDto(
    val key: String? = null,
    val type: String? = null,
    @SerialName("component_type")
    val componentType: String? = null,
    @SerialName("label_zh")
    val labelZh: String? = null,
    @SerialName("label_ug")
    val labelUg: String? = null,
    val label: String? = null,
    val name: String? = null,
    val required: Boolean? = null,
    val editable: Boolean? = null,
    val default: String? = null,
    val config: EditableFieldConfigDto? = null,
)
