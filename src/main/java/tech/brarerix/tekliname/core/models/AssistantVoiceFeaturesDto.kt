/*
 * Maps each app language to its voice flags: UG reads the ug entry, and every other language reads
 * zh.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Qaysi til uchun STT/TTS yoqilganini boshqaradi.
 */
@Serializable
data class AssistantVoiceFeaturesDto(
    val zh: AssistantVoiceLangFeaturesDto? = null,
    val ug: AssistantVoiceLangFeaturesDto? = null,
) {
    /**
     * A missing entry or flag means off for UG but on for other languages; ttsEnabled follows the
     * same rule.
     */
    fun sttEnabled(lang: AppLanguage): Boolean = when (lang) {
        AppLanguage.UG -> ug?.stt ?: false
        else -> zh?.stt ?: true
    }

    fun ttsEnabled(lang: AppLanguage): Boolean = when (lang) {
        AppLanguage.UG -> ug?.tts ?: false
        else -> zh?.tts ?: true
    }
}
