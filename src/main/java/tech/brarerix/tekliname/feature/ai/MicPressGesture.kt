/*
 * Turns a press-and-hold on the mic into a voice message: pressing starts recording, and releasing
 * stops it and either uploads the audio for transcription or sends the recognized text directly.
 * isHoldingMic records that recording really began and gates the stop path, while isTranscribing
 * stays true from release until a result or error arrives. Failures from starting or stopping are
 * reported through vm.presentError.
 */
package tech.brarerix.tekliname.feature.ai

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.core.content.ContextCompat
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Hold the mic button to record, release to stop + send.
 *
 * If the mic permission isn't granted yet, we request it and otherwise do nothing for that press.
 */
internal suspend fun PointerInputScope.detectMicPress(
    context: Context,
    requestMicPermission: ManagedActivityResultLauncher<String, Boolean>,
    voiceSTT: AssistantVoiceSTT,
    language: AppLanguage,
    vm: AIAssistantViewModel,
    isHoldingMic: MutableState<Boolean>,
    isTranscribing: MutableState<Boolean>,
) = detectTapGestures(onPress = {
    val hasPermission = ContextCompat.checkSelfPermission(
            context, android.Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    if (!hasPermission) {
        // Returning right after launching the request means this press records nothing, so the
        // user has to press again once permission is granted.
        requestMicPermission.launch(android.Manifest.permission.RECORD_AUDIO)
        return@detectTapGestures
    }
    try {
        voiceSTT.start(language)
        // This is set only after start succeeds, so if start throws, the finally block sees false
        // and skips stopping.
        isHoldingMic.value = true
        // This suspends until the finger lifts or the gesture is cancelled, and in both cases the
        // finally block stops recording.
        tryAwaitRelease()
    } catch (e: Exception) {
        vm.presentError(e.message ?: "录音失败")
    } finally {
        // Released (or start failed). Only act if we actually started.
        if (isHoldingMic.value) {
            isHoldingMic.value = false
            isTranscribing.value = true
            try {
                val result = voiceSTT.stop()
                val file = result.audioFile
                if (file != null) {
                    // Falls back to audio/mp4 when the recorder reports no type.
                    val mime = result.mimeType ?: "audio/mp4"
                    // The audio file is deleted inside the callback, after transcription finishes,
                    // whether it succeeded or failed.
                    vm.transcribeVoice(file, mime, language) { r ->
                        file.delete()
                        isTranscribing.value = false
                        r.onSuccess { vm.sendVoiceText(it, language) }
                        r.exceptionOrNull()?.let {
                            vm.presentError(
                                it.message ?: AssistantL10n.get(
                                    R.string.ai_voice_too_short, language
                                )
                            )
                        }
                    }
                } else if (result.text.isNotBlank()) {
                    // Text returned without a file needs no transcription, so it is sent at once.
                    isTranscribing.value = false
                    vm.sendVoiceText(result.text, language)
                } else {
                    isTranscribing.value = false
                }
            } catch (e: Exception) {
                // A failure while stopping cancels the recorder, and TooShort or a message-less
                // error shows the too-short text.
                voiceSTT.cancel()
                isTranscribing.value = false
                val msg = when (e) {
                    is AssistantVoiceSTT.VoiceSttException.TooShort -> AssistantL10n.get(
                        R.string.ai_voice_too_short, language
                    )

                    else -> e.message
                        ?: AssistantL10n.get(
                            R.string.ai_voice_too_short, language
                        )
                }
                vm.presentError(msg)
            }
        }
    }
})
