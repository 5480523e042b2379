/*
 * Holds optional per-language STT and TTS flags; null leaves the default to whoever reads them.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable

@Serializable
data class AssistantVoiceLangFeaturesDto(
    val stt: Boolean? = null,
    val tts: Boolean? = null,
)
