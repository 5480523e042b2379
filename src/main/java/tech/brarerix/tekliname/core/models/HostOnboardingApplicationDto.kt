/*
 * Carries a host onboarding application through kotlinx.serialization JSON, mapping the snake_case
 * keys to camelCase properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a payload that lacks any key still decodes,
 * and that property is left as null.
 */
@Serializable
data class HostOnboardingApplicationDto(
    val id: Int? = null,

    @SerialName("display_name")
    val displayName: String? = null,

    val city: String? = null,
    val bio: String? = null,

    @SerialName("price_min")
    val priceMin: Double? = null,

    @SerialName("price_max")
    val priceMax: Double? = null,

    @SerialName("portfolio_urls")
    val portfolioUrls: List<String>? = null,

    val status: String? = null,

    @SerialName("status_display")
    val statusDisplay: String? = null,

    @SerialName("review_notes")
    val reviewNotes: String? = null
)
