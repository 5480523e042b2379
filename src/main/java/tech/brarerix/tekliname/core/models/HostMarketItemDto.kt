/*
 * Holds one host's marketplace listing as decoded from JSON, with optional profile, pricing,
 * image, tag and work fields.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case keys map through SerialName; only id is required, so absent keys decode to null,
 * while a missing id makes decoding fail.
 */
@Serializable
data class HostMarketItemDto(
    val id: Int,
    @SerialName("display_name") val displayName: String? = null,
    val city: String? = null,
    val bio: String? = null,
    @SerialName("price_min") val priceMin: Double? = null,
    @SerialName("price_max") val priceMax: Double? = null,
    @SerialName("portfolio_urls") val portfolioUrls: List<String>? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    val tags: List<String>? = null,
    val works: List<HostWorkItemDto>? = null
)
