/*
 * Carries a name, ID number, confidence and OCR source or error as a serializable record whose
 * snake_case JSON keys map onto camelCase properties.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a payload that omits any key, such as one with only ocr_error,
 * still decodes.
 */
@Serializable
data class IdCardOcrResultDto(
    @SerialName("real_name") val realName: String? = null,
    @SerialName("id_number") val idNumber: String? = null,
    val confidence: String? = null,
    @SerialName("ocr_source") val ocrSource: String? = null,
    @SerialName("ocr_error") val ocrError: String? = null
)
