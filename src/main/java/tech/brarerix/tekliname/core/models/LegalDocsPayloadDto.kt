/*
 * Bundles the about text, privacy policy and user agreement under a payload version; a missing
 * section decodes to null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LegalDocsPayloadDto(
    val version: String? = null,
    val about: LegalDocItemDto? = null,
    @SerialName("privacy_policy") val privacyPolicy: LegalDocItemDto? = null,
    @SerialName("user_agreement") val userAgreement: LegalDocItemDto? = null,
)
