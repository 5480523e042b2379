/*
 * Passes an audio file, its MIME type and language to the assistant transcription call and returns
 * its text.
 */
package tech.brarerix.tekliname.feature.ai

import java.io.File
import tech.brarerix.tekliname.core.AppLanguage

internal suspend fun AIAssistantViewModel.transcribeVoiceResult(file: File, mimeType: String, lang: AppLanguage): String {
    return api.transcribeAssistantAudio(
        file = file,
        mimeType = mimeType,
        lang = lang,
    )
}
