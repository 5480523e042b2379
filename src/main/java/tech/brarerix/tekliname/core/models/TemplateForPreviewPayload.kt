/*
 * Describes a template preview as read from JSON with kotlinx.serialization, mapping snake_case
 * keys onto nullable properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Every property defaults to null, so any key may be absent from the input. Schema, field and
 * component data stay as raw JsonElement trees. components has no SerialName, so its property name
 * is its key.
 */
@Serializable
data class TemplateForPreviewPayload(
    @SerialName("preview_h5_url")
    val previewH5Url: String? = null,
    @SerialName("preview_html") val previewHtml: String? = null,
    @SerialName("render_mode") val renderMode: String? = null,
    @SerialName("editable_fields") val editableFields: JsonElement? = null,
    @SerialName("user_custom_data") val userCustomData: Map<String, JsonElement>? = null,
    val components: JsonElement? = null,
    @SerialName("render_schema") val renderSchema: JsonElement? = null,
    @SerialName("render_schema_effective") val renderSchemaEffective: JsonElement? = null,
    @SerialName("canvas_config") val canvasConfig: JsonObject? = null,
)
