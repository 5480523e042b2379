/*
 * Serializable body carrying text and a language string, both required.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class VoiceBroadcastTtsBody(
    val text: String,
    val lang: String,
)
