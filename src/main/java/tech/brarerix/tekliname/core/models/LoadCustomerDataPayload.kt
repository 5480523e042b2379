/*
 * Serializable payload whose optional user_custom_data maps string keys to arbitrary JSON values,
 * left null when the key is absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class LoadCustomerDataPayload(
    @SerialName("user_custom_data") val userCustomData: Map<String, JsonElement>? = null,
)
