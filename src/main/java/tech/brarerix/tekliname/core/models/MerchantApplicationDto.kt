package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The user's merchant onboarding application. */
@Serializable
data class MerchantApplicationDto(
    val id: Int? = null,
    @SerialName("business_name") val businessName: String? = null,
    @SerialName("business_type") val businessType: String? = null,
    @SerialName("license_number") val licenseNumber: String? = null,
    @SerialName("legal_person") val legalPerson: String? = null,
    @SerialName("contact_phone") val contactPhone: String? = null,
    @SerialName("contact_email") val contactEmail: String? = null,
    @SerialName("tax_number") val taxNumber: String? = null,
    @SerialName("application_data") val applicationData: MerchantApplicationDataDto? = null,
    val status: String? = null,
    @SerialName("status_display") val statusDisplay: String? = null,
    @SerialName("review_notes") val reviewNotes: String? = null,
)
