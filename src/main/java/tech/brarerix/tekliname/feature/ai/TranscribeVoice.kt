/*
 * Runs a voice transcription on the IO dispatcher and reports the outcome through a callback.
 */
package tech.brarerix.tekliname.feature.ai

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage

internal suspend fun AIAssistantViewModel.transcribeVoiceTask(
    file: File,
    mimeType: String,
    lang: AppLanguage,
    onDone: (Result<String>) -> Unit,
) {
    // Failures, including cancellation, become a failed Result instead of propagating.
    val result = runCatching {
        withContext(Dispatchers.IO) {
            transcribeVoiceResult(file, mimeType, lang)
        }
    }
    onDone(result)
}
