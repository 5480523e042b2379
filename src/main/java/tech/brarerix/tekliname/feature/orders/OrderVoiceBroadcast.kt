/*
 * Turns order lists into per-order snapshots of status and payment status, compares a new list
 * against the previous snapshot, and speaks one localized message for the first changed order.
 * Speaking fetches audio bytes from the API on the IO dispatcher, writes them to a cache file and
 * plays them with one shared MediaPlayer on the main thread, then waits out the clip. Requests
 * that arrive during playback overwrite a single pending slot, so only the latest waiting message
 * plays next.
 */
package tech.brarerix.tekliname.feature.orders

import android.content.Context
import android.media.MediaPlayer
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.UserOrderItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Announces order status changes by fetching TTS audio from the API and playing it. */
object OrderVoiceBroadcast {

    private var player: MediaPlayer? = null
    private var pending: Pair<String, AppLanguage>? = null
    /**
     * True for the whole fetch, write, play and wait cycle, so that later calls are queued in
     * pending instead of overlapping.
     */
    @Volatile private var speaking = false

    fun buildSnapshot(orders: List<UserOrderItemDto>): Map<String, OrderSnapshotRow> =
        orders.associate { it.orderId to OrderSnapshotRow(it.status, it.paymentStatus) }

    /**
     * Compare against the previous snapshot and announce the first order whose
     * status or paymentStatus changed.
     */
    suspend fun diffAndAnnounce(
        context: Context,
        api: TekliNameApi,
        previous: Map<String, OrderSnapshotRow>,
        orders: List<UserOrderItemDto>,
        language: AppLanguage,
        enabled: Boolean,
    ) {
        if (!enabled) return
        for (order in orders) {
            // Orders missing from the previous snapshot, such as newly added ones, are skipped and
            // never announced.
            val old = previous[order.orderId] ?: continue
            val msg = buildChangeMessage(order, old, language) ?: continue
            speak(context, api, msg, language)
            return
        }
    }

    private fun buildChangeMessage(
        order: UserOrderItemDto,
        previous: OrderSnapshotRow,
        language: AppLanguage,
    ): String? {
        if (previous.status == order.status && previous.paymentStatus == order.paymentStatus) return null
        val title = order.title(language).trim()
        val statusLabel = order.statusLabel(language)
        // A 20-character title becomes its first 14 characters plus an ellipsis; titles of 14 or
        // fewer characters are kept whole.
        val short = if (title.length > 14) title.take(14) + "…" else title
        return if (short.isEmpty()) {
            WeddingPlanStringRes.get(R.string.order_voice_message_no_name, language, statusLabel)
        } else {
            WeddingPlanStringRes.get(R.string.order_voice_message, language, short, statusLabel)
        }
    }

    suspend fun speak(context: Context, api: TekliNameApi, text: String, language: AppLanguage) {
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return
        if (speaking) {
            pending = trimmed to language
            return
        }
        speaking = true
        var tempFile: File? = null
        try {
            val audio = withContext(Dispatchers.IO) {
                api.fetchVoiceBroadcastTts(trimmed, language.code)
            }
            // Audio starting with 'R','I' is saved as wav; anything else, including fewer than 4
            // bytes, is saved as mp3.
            val ext = if (audio.size >= 4 && audio[0] == 'R'.code.toByte() && audio[1] == 'I'.code.toByte()) {
                "wav"
            } else {
                "mp3"
            }
            val file = File(context.cacheDir, "order_tts_${System.currentTimeMillis()}.$ext")
            tempFile = file
            withContext(Dispatchers.IO) { file.writeBytes(audio) }
            withContext(Dispatchers.Main) {
                // The earlier player is released before a new one is built, so at most one is
                // held.
                player?.release()
                player = null
                val mp = MediaPlayer()
                try {
                    mp.setDataSource(file.absolutePath)
                    mp.prepare()
                    mp.start()
                } catch (e: Exception) {
                    mp.release()
                    throw e
                }
                player = mp
            }
            val durationMs = withContext(Dispatchers.Main) { player?.duration ?: 0 }
            // A 3000 ms clip waits 3200 ms, keeping speaking true until playback ends; a duration
            // of zero or less skips the wait.
            if (durationMs > 0) delay(durationMs + 200L)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // Playback failures are ignored
        } finally {
            tempFile?.delete()
            speaking = false
            // The slot is cleared before the recursive call, so each queued message is spoken
            // once.
            pending?.let { (t, lang) ->
                pending = null
                speak(context, api, t, lang)
            }
        }
    }
}
