/*
 * Captures one voice utterance at a time and returns either recognized text or a recorded audio
 * file. start picks the path by language: AppLanguage.UG records AAC audio into an .m4a file in
 * the cache directory, and every other language runs the platform SpeechRecognizer with a
 * Simplified Chinese locale and partial results. Both paths share the mutable fields below, so the
 * expected call order is start, then stop or cancel. start cancels any earlier session first. stop
 * rejects sessions shorter than minimumDurationMs, and on the upload path it returns the file and
 * its MIME type with empty text.
 */
package tech.brarerix.tekliname.feature.ai

import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import java.io.File
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import tech.brarerix.tekliname.core.AppLanguage

class AssistantVoiceSTT(private val context: Context) {
    enum class Mode {
        ClientSpeech,
        ServerUpload,
    }

    /**
     * Each failure is a singleton object, so callers can match it with `is` or compare it by
     * identity.
     */
    sealed class VoiceSttException(message: String) : Exception(message) {
        data object TooShort : VoiceSttException("说话时间太短")
        data object Empty : VoiceSttException("未识别到内容")
        data object Unavailable : VoiceSttException("语音识别不可用")
        data object RecordFailed : VoiceSttException("无法开始录音")
    }

    data class StopResult(
        val text: String,
        val audioFile: File? = null,
        val mimeType: String? = null,
    )

    /**
     * Example: if stop is called 400 ms after start, 400 < 600, so the session is cancelled and
     * TooShort is thrown.
     */
    val minimumDurationMs: Long = 600
    var isRecording: Boolean = false
        private set

    private var mode: Mode = Mode.ClientSpeech
    private var recognizer: SpeechRecognizer? = null
    /**
     * Holds the latest non-blank partial hypothesis, which the final result then overwrites.
     * recognitionDone is set only by the listener's onResults.
     */
    private var finalizedText: String = ""
    private var startedAtMs: Long = 0
    private var recordFile: File? = null
    private var recorder: MediaRecorder? = null
    private var recognitionError: String? = null
    private var recognitionDone: Boolean = false

    fun start(lang: AppLanguage) {
        // Cancelling first releases any previous recognizer or recorder and deletes its file
        // before the new session overwrites the fields.
        cancel()
        finalizedText = ""
        recognitionError = null
        startedAtMs = System.currentTimeMillis()

        when (lang) {
            AppLanguage.UG -> {
                mode = Mode.ServerUpload
                startServerRecording()
            }
            else -> {
                mode = Mode.ClientSpeech
                startClientSpeech()
            }
        }
        // Reached only if the chosen path started without throwing. If Unavailable is thrown or
        // the recorder's prepare or start fails, isRecording stays false.
        isRecording = true
    }

    suspend fun stop(): StopResult {
        val duration = System.currentTimeMillis() - startedAtMs
        if (duration < minimumDurationMs) {
            cancel()
            throw VoiceSttException.TooShort
        }

        return when (mode) {
            Mode.ClientSpeech -> {
                // Trimming makes a whitespace-only result count as Empty.
                val text = finishClientSpeech().trim()
                isRecording = false
                if (text.isEmpty()) throw VoiceSttException.Empty
                StopResult(text = text)
            }
            Mode.ServerUpload -> {
                // Cleared before finishing, so isRecording is false even when
                // finishServerRecording throws RecordFailed.
                isRecording = false
                val file = finishServerRecording()
                StopResult(text = "", audioFile = file, mimeType = "audio/mp4")
            }
        }
    }

    fun cancel() {
        runCatching { recognizer?.cancel() }
        runCatching { recognizer?.destroy() }
        recognizer = null
        runCatching { recorder?.stop() }
        runCatching { recorder?.release() }
        recorder = null
        // Discards an unfinished recording. finishServerRecording clears recordFile before it
        // returns, so a file already handed out is not deleted here.
        recordFile?.delete()
        recordFile = null
        isRecording = false
        finalizedText = ""
        recognitionError = null
        recognitionDone = false
    }

    // ── Client-side SpeechRecognizer ─────────────────

    private fun startClientSpeech() {
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            throw VoiceSttException.Unavailable
        }
        val sr = SpeechRecognizer.createSpeechRecognizer(context)
        sr.setRecognitionListener(object : RecognitionListener {
            override fun onResults(results: Bundle?) {
                finalizedText = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    ?.firstOrNull() ?: ""
                recognitionDone = true
            }
            override fun onPartialResults(partial: Bundle?) {
                val text = partial?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    ?.firstOrNull()
                // Blank partials are ignored so they cannot wipe an earlier non-blank hypothesis.
                if (!text.isNullOrBlank()) finalizedText = text
            }
            override fun onError(error: Int) {
                // The error is only recorded here. finishClientSpeech checks it so it can return
                // at once instead of waiting.
                recognitionError = "speech_error_$error"
            }
            override fun onBeginningOfSpeech() = Unit
            override fun onEndOfSpeech() = Unit
            override fun onReadyForSpeech(params: Bundle?) = Unit
            override fun onRmsChanged(rmsdB: Float) = Unit
            override fun onBufferReceived(buffer: ByteArray?) = Unit
            override fun onEvent(eventType: Int, params: Bundle?) = Unit
        })
        sr.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.SIMPLIFIED_CHINESE.toLanguageTag())
                putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
                putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
            }
        )
        recognizer = sr
    }

    private suspend fun finishClientSpeech(): String = suspendCancellableCoroutine { cont ->
        val sr = recognizer
        if (sr == null) {
            cont.resume("")
            return@suspendCancellableCoroutine
        }
        // Once the recognizer has finished or failed, no further callback can resume the
        // coroutine, so the stored text is returned immediately.
        if (recognitionDone || recognitionError != null) {
            cont.resume(finalizedText)
            return@suspendCancellableCoroutine
        }
        // Swaps in a listener that resumes the coroutine on the final result or on an error. If
        // the results bundle has no text, the last partial text is kept.
        sr.setRecognitionListener(object : RecognitionListener {
            override fun onResults(results: Bundle?) {
                finalizedText = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    ?.firstOrNull() ?: finalizedText
                if (cont.isActive) cont.resume(finalizedText)
            }
            override fun onError(error: Int) {
                if (cont.isActive) cont.resume(finalizedText)
            }
            override fun onPartialResults(results: Bundle?) = Unit
            override fun onBeginningOfSpeech() = Unit
            override fun onEndOfSpeech() = Unit
            override fun onReadyForSpeech(params: Bundle?) = Unit
            override fun onRmsChanged(rmsdB: Float) = Unit
            override fun onBufferReceived(buffer: ByteArray?) = Unit
            override fun onEvent(eventType: Int, params: Bundle?) = Unit
        })
        // stopListening asks the recognizer for its final result, and runCatching ignores any
        // failure it raises.
        runCatching { sr.stopListening() }
        // If the waiting coroutine is cancelled, the whole session is torn down.
        cont.invokeOnCancellation { cancel() }
    }.also {
        // Runs after the coroutine resumes, so the recognizer is destroyed whichever way the text
        // was obtained.
        runCatching { recognizer?.destroy() }
        recognizer = null
    }

    // ── Server-side recording (ug) ─────────────────────────────────────────────

    private fun startServerRecording() {
        val outputFile = File(
            context.cacheDir,
            "ai-stt-${System.currentTimeMillis()}.m4a"
        )
        // On API 31 and later the recorder is built with a context; older versions use the
        // deprecated no-argument constructor.
        val rec: MediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(context)
        } else {
            @Suppress("DEPRECATION")
            MediaRecorder()
        }
        // Both are stored before configuration, so if prepare or start throws, cancel can still
        // release the recorder and delete the file.
        recorder = rec
        recordFile = outputFile
        rec.setAudioSource(MediaRecorder.AudioSource.MIC)
        rec.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        rec.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        rec.setAudioSamplingRate(44100)
        rec.setAudioEncodingBitRate(128_000)
        rec.setOutputFile(outputFile.absolutePath)
        rec.prepare()
        rec.start()
    }

    private fun finishServerRecording(): File {
        val file = recordFile ?: throw VoiceSttException.RecordFailed
        // stop can throw when no usable audio was written, and the partial file is then deleted.
        // The finally block releases the recorder and clears both fields whether or not stop
        // succeeded.
        try { recorder?.stop() } catch (e: Exception) { file.delete(); throw VoiceSttException.RecordFailed }
        finally { runCatching { recorder?.release() }; recorder = null; recordFile = null }
        // A missing file, or one shorter than 128 bytes, is deleted and reported as RecordFailed.
        if (!file.exists() || file.length() < 128) {
            file.delete()
            throw VoiceSttException.RecordFailed
        }
        return file
    }
}
