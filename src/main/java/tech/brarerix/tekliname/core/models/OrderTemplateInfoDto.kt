/*
 * Models an order template for kotlinx serialization; absent fields decode as null, and price
 * stays raw JSON for callers to interpret.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class OrderTemplateInfoDto(
    val id: Int? = null,
    val name: String? = null,
    val price: JsonElement? = null
)
