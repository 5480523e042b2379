/*
 * Serializable calendar details for an order; every field is nullable, defaults to null, and three
 * use snake_case JSON names.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderCalendarMetaDto(
    val summary: String? = null,
    val location: String? = null,
    @SerialName("event_date") val eventDate: String? = null,
    @SerialName("event_end") val eventEnd: String? = null,
    @SerialName("resource_name") val resourceName: String? = null
)
