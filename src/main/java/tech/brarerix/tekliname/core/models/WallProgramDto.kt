/*
 * Holds one wall program record decoded by kotlinx.serialization, mapping snake_case JSON keys to
 * Kotlin properties and carrying an optional queue of WallProgramParticipantDto entries.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required; every other property is nullable with a null default, so JSON that omits
 * those keys or sets them to null still decodes, and readers must null-check each of them.
 */
@Serializable
public data class WallProgramDto(
    val id: Int,
    @SerialName("session_id") val sessionId: Int? = null,
    @SerialName("invitation_id") val invitationId: Int? = null,
    val kind: String? = null,
    @SerialName("kind_label_zh") val kindLabelZh: String? = null,
    @SerialName("kind_label_ug") val kindLabelUg: String? = null,
    val status: String? = null,
    val title: String? = null,
    @SerialName("join_code") val joinCode: String? = null,
    @SerialName("awaiting_stage") val awaitingStage: Boolean? = null,
    val queue: List<WallProgramParticipantDto>? = null,
    @SerialName("wxacode_data_url") val wxacodeDataUrl: String? = null,
)
