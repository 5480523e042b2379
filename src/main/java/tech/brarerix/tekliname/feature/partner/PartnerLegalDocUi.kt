/*
 * Carries one legal document's key, title, content text and version for display.
 */
package tech.brarerix.tekliname.feature.partner

data class PartnerLegalDocUi(
    val key: String,
    val title: String,
    val content: String,
    val version: String,
)
