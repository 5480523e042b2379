/*
 * Reports guest music plays on a background IO scope and drops repeats of a key within 60 seconds.
 * An invitation's resolved music id takes precedence over its URL. API failures are caught and
 * discarded.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/** 宾客端音乐播放上报。 */
object MusicPlayTracker {
  private val recent = linkedMapOf<String, Long>()

  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  /** 同一 key 在此时间窗内只上报一次 */
  private const val DEDUPE_MS = 60_000L

  fun reportInvitationMusicPlay(detail: PublicInvitationDetailDto, api: TekliNameApi) {
    detail.resolvedMusicId()?.let { id ->
      reportMusicPlay(id, source = "invitation_view", api = api)
      return
    }
    detail.resolvedMusicUrlString()?.let { url ->
      if (url.isNotBlank()) {
        reportMusicPlayByUrl(url, source = "invitation_view", api = api)
      }
    }
  }

  fun reportMusicPlay(musicId: Int, source: String, api: TekliNameApi) {
    if (musicId <= 0) return
    if (shouldSkip(dedupeKey(musicId))) return
    scope.launch {
      runCatching { api.recordMusicPlay(musicId, source) }
    }
  }

  fun reportMusicPlayByUrl(musicUrl: String, source: String, api: TekliNameApi) {
    val url = musicUrl.trim().takeIf { it.isNotEmpty() } ?: return
    if (shouldSkip("url:$url")) return
    scope.launch {
      runCatching { api.recordMusicPlayByUrl(url, source) }
    }
  }

  private fun dedupeKey(musicId: Int): String = "music:$musicId"

  /**
   * The timestamp is stored before the request launches, so a failed upload still suppresses
   * repeats. For example, plays at 0 and 59,999 ms send once, and a play at 60,000 ms sends again.
   */
  private fun shouldSkip(key: String): Boolean {
    val now = System.currentTimeMillis()
    val last = recent[key]
    if (last != null && now - last < DEDUPE_MS) return true
    recent[key] = now
    return false
  }
}
