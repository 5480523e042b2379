package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

/** One figure of a stat grid on an assistant card; the server sends the value already formatted. */
@Serializable
data class AssistantStatRowDto(
    val label: String? = null,
    val value: String? = null,
)
