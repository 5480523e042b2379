/*
 * Serializable nearby-place record where only latitude and longitude must be present when
 * decoding; missing text fields become empty strings and a missing distance_m becomes null.
 */
package tech.brarerix.tekliname.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GeoNearbyPoiDto(
    val name: String = "",
    val address: String = "",
    val latitude: Double,
    val longitude: Double,
    val district: String = "",
    @SerialName("distance_m") val distanceM: Double? = null,
)
