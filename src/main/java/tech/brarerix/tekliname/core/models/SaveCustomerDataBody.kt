/*
 * Serializable request body that sends arbitrary JSON values keyed by string under
 * user_custom_data, with mp defaulting to "1" and return_render_schema to true.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaveCustomerDataBody(
    val mp: String = "1",
    @SerialName("user_custom_data") val userCustomData: Map<String, kotlinx.serialization.json.JsonElement>,
    @SerialName("return_render_schema") val returnRenderSchema: Boolean = true,
)
