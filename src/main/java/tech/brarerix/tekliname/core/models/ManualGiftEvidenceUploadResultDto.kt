/*
 * Serializable upload reply holding a URL and optional OCR-parsed data, each null when absent.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class ManualGiftEvidenceUploadResultDto(
    val url: String? = null,
    val parsed: ManualGiftOcrParsedDto? = null,
)
