/*
 * Serializable body carrying only the new title when renaming an assistant session.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class AssistantSessionRenameBodyDto(
    val title: String,
)
