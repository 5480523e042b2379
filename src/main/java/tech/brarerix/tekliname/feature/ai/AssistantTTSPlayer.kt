/*
 * Fetches spoken audio for an assistant message and plays it through one shared MediaPlayer, one
 * message at a time. speak stops earlier playback, records the message key, fetches the audio on
 * the IO dispatcher, then passes the bytes to playBytes, which writes a cache file and plays it on
 * the main thread. The shared key lets isSpeaking report the active message, and lets a newer
 * speak or stop() make a pending fetch return without playing.
 */
package tech.brarerix.tekliname.feature.ai

import android.content.Context
import android.media.MediaPlayer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi

object AssistantTTSPlayer {
    private var player: MediaPlayer? = null

    @Volatile
    private var speakingMessageKey: String? = null

    fun isSpeaking(messageKey: String): Boolean = speakingMessageKey == messageKey

    /**
     * Errors from stop and release are swallowed so both fields are always cleared.
     */
    fun stop() {
        runCatching { player?.stop() }
        runCatching { player?.release() }
        player = null
        speakingMessageKey = null
    }

    suspend fun speak(
        context: Context,
        api: TekliNameApi,
        messageKey: String,
        text: String,
        language: AppLanguage,
    ) {
        val clean = text.trim()
        if (clean.isEmpty()) return
        stop()
        speakingMessageKey = messageKey
        try {
            val bytes = withContext(Dispatchers.IO) { api.fetchAssistantTts(clean, language) }
            // Another message took over (or playback was stopped) while fetching.
            if (speakingMessageKey != messageKey) return
            playBytes(context, bytes)
        } finally {
            // Clears the key only while it still belongs to this message, so a newer speak keeps
            // its own key.
            if (speakingMessageKey == messageKey) speakingMessageKey = null
        }
    }

    private suspend fun playBytes(context: Context, bytes: ByteArray) {
        // A "RI" prefix (RIFF header) means WAV audio; anything else is treated as MP3.
        val ext = if (bytes.size >= 4 && bytes[0] == 'R'.code.toByte() && bytes[1] == 'I'.code.toByte()) "wav" else "mp3"
        // The timestamp gives each playback its own cache file, which is deleted in the finally
        // once the wait ends or setup fails.
        val file = File(context.cacheDir, "ai_tts_${System.currentTimeMillis()}.$ext")
        withContext(Dispatchers.IO) { file.writeBytes(bytes) }
        try {
            withContext(Dispatchers.Main) {
                runCatching { player?.release() }
                player = MediaPlayer().apply {
                    try {
                        setDataSource(file.absolutePath)
                        prepare()
                        start()
                    } catch (e: Exception) {
                        // A failed setup releases its own player before the exception reaches
                        // speak.
                        release()
                        throw e
                    }
                }
            }
            // If the player is null, the duration falls back to 0 and there is no wait; a 3000 ms
            // clip suspends for 3080 ms.
            val durMs = withContext(Dispatchers.Main) { player?.duration ?: 0 }
            // Suspend until playback should have finished so the message stays marked as speaking.
            if (durMs > 0) delay(durMs.toLong() + 80L)
        } finally {
            file.delete()
        }
    }
}
