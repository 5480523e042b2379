/*
 * Pairs an id with a label; neither has a default, so decoding fails if either field is missing.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class AssistantQuickActionDto(
    val id: String,
    val label: String,
)
