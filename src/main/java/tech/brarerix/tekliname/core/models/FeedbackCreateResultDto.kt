/*
 * Serializable result holding an optional numeric id and text status; missing fields decode to
 * null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
internal data class FeedbackCreateResultDto(
    val id: Int? = null,
    val status: String? = null,
)
