/*
 * Serializable request body carrying purpose, filename and content type, the last sent under the
 * key content_type.
 */
package tech.brarerix.tekliname.core.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CosStsRequestDto(
    val purpose: String,
    val filename: String,
    @SerialName("content_type") val contentType: String,
)
