/*
 * Maps each partner role to the ordered list of legal document keys that role needs.
 */
package tech.brarerix.tekliname.feature.partner

/**
 * Each role lists partner_general first, followed by its role-specific document keys.
 */
enum class PartnerLegalRole(val keys: List<String>) {
    MERCHANT(listOf("partner_general", "merchant_onboarding")),
    DESIGNER(listOf("partner_general", "designer_onboarding")),
    MUSICIAN(listOf("partner_general", "musician_onboarding", "musician_copyright")),
    HOST(listOf("partner_general", "host_onboarding", "host_deposit")),
}
