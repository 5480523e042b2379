package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One row of the assistant's session list. */
@Serializable
data class AssistantSessionSummaryDto(
    @SerialName("session_id") val sessionId: String = "",
    val title: String? = null,
    val preview: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
) {
    /** The title, else the start of the preview, else a generic label. */
    fun displayTitle(): String =
        title?.trim()?.takeIf { it.isNotEmpty() }
            ?: preview?.trim()?.takeIf { it.isNotEmpty() }?.take(20)
            ?: "新对话"
}
