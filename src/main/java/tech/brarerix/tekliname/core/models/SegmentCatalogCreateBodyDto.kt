/*
 * Serializable body with one segment key, serialized under the name segment_key.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SegmentCatalogCreateBodyDto(
    @SerialName("segment_key") val segmentKey: String,
)
