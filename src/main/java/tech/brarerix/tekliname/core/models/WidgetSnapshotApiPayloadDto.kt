/*
 * Serializable wrapper pairing a widget snapshot with optional revision and bump-time metadata.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Revision and bumped_at default to null, so input without them still decodes.
 */
@Serializable
data class WidgetSnapshotApiPayloadDto(
    val snapshot: WidgetSnapshotDto,
    val revision: String? = null,
    @SerialName("bumped_at") val bumpedAt: Long? = null,
)
