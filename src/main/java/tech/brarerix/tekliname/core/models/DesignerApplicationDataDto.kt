/*
 * Carries a designer application's specialties, software skills, portfolio description and
 * portfolio images through kotlinx.serialization.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON that lacks any of these keys still decodes.
 */
@Serializable
data class DesignerApplicationDataDto(
    val specialties: List<String>? = null,
    @SerialName("software_skills") val softwareSkills: List<String>? = null,
    @SerialName("portfolio_description") val portfolioDescription: String? = null,
    @SerialName("portfolio_images") val portfolioImages: List<String>? = null
)
