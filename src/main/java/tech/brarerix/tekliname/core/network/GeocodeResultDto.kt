/*
 * Plain holder for geocoded coordinates, whose city, province and formatted address may be null.
 */
package tech.brarerix.tekliname.core.network

data class GeocodeResultDto(
    val latitude: Double,
    val longitude: Double,
    val city: String? = null,
    val province: String? = null,
    val formattedAddress: String? = null,
)
