/*
 * Caches the public invitation feed and up to ten invitation details as a single JSON snapshot in
 * private SharedPreferences. Every save reads the whole snapshot, changes one part, stamps a new
 * savedAt and writes it back, so a detail save also keeps the cached feed fresh. Loads return null
 * when the snapshot is absent, undecodable or older than twelve hours.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import tech.brarerix.tekliname.core.models.InvitationFeedItemDto
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto

/**
 * Prefetch ringan feed undangan publik + detail undangan —
 * cache klien di disk, TTL 12 jam.
 */
object InvitationFeedPrefetchStore {
    private const val PREFS = "invitation_feed_prefetch"
    private const val KEY_SNAPSHOT = "snapshot_json"
    /**
     * 12 h × 60 min × 60 s × 1000 ms = 43,200,000 ms.
     */
    private const val TTL_MS = 12L * 60L * 60L * 1000L
    /**
     * Caps both the stored feed items and the stored detail entries.
     */
    private const val MAX_DETAILS = 10

    @Serializable
    private data class Snapshot(
        val savedAt: Long,
        val queryKey: String? = null,
        val feedItems: List<InvitationFeedItemDto> = emptyList(),
        val details: Map<String, PublicInvitationDetailDto> = emptyMap(),
    )

    /**
     * ignoreUnknownKeys lets snapshots that still hold unexpected fields decode instead of being
     * dropped as unreadable.
     */
    private val json =
        Json {
            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = true
        }

    fun saveFeed(
        context: Context,
        items: List<InvitationFeedItemDto>,
        queryKey: String?,
    ) {
        // Reading first keeps the existing details when only the feed is replaced.
        val existing = loadSnapshot(context)
        val next =
            (existing ?: Snapshot(savedAt = 0L)).copy(
                savedAt = System.currentTimeMillis(),
                queryKey = queryKey,
                feedItems = items.take(MAX_DETAILS),
            )
        writeSnapshot(context, next)
    }

    fun saveDetail(
        context: Context,
        detail: PublicInvitationDetailDto,
    ) {
        // Null or non-positive ids are never stored, matching the guard in loadDetail.
        val id = detail.id ?: return
        if (id <= 0) return
        val existing = loadSnapshot(context)
        var base = existing ?: Snapshot(savedAt = 0L)
        val next = base.details.toMutableMap()
        next[id.toString()] = detail
        // For example, with ten details stored and an eleventh id saved, every key not among the
        // first ten feed ids or the new id is dropped, then remaining extras are trimmed.
        if (next.size > MAX_DETAILS) {
            // Keep only details of the cached feed items plus the one just saved
            val keepIds =
                base.feedItems
                    .take(MAX_DETAILS)
                    .map { it.id.toString() }
                    .toMutableSet()
            keepIds.add(id.toString())
            next.keys.retainAll(keepIds)
            while (next.size > MAX_DETAILS) {
                // Removes the earliest-iterated key other than the new one; break ends the loop if
                // only the new id is left.
                next.keys.firstOrNull { it != id.toString() }?.let(next::remove) ?: break
            }
        }
        base =
            base.copy(
                savedAt = System.currentTimeMillis(),
                details = next,
            )
        writeSnapshot(context, base)
    }

    fun loadFeedItems(
        context: Context,
        matchingQueryKey: String? = null,
    ): List<InvitationFeedItemDto>? {
        val snap = loadSnapshot(context) ?: return null
        if (!isFresh(snap)) return null
        // A mismatch is reported only when both keys are present and the stored one is non-blank,
        // so a snapshot with no stored key serves any query.
        matchingQueryKey?.let { desired ->
            snap.queryKey?.takeIf { it.isNotBlank() }?.let { stored ->
                if (stored != desired) return null
            }
        }
        // An empty cached feed reads as a miss rather than an empty result.
        return snap.feedItems.takeIf { it.isNotEmpty() }
    }

    fun loadDetail(
        context: Context,
        invitationId: Int,
    ): PublicInvitationDetailDto? {
        if (invitationId <= 0) return null
        val snap = loadSnapshot(context) ?: return null
        if (!isFresh(snap)) return null
        return snap.details[invitationId.toString()]
    }

    private fun isFresh(snap: Snapshot): Boolean {
        val age = System.currentTimeMillis() - snap.savedAt
        // A negative age, as when the device clock moves back, also counts as stale.
        return age in 0..TTL_MS
    }

    private fun loadSnapshot(context: Context): Snapshot? {
        val prefs =
            context.applicationContext.getSharedPreferences(
                PREFS,
                Context.MODE_PRIVATE,
            )
        // Decoding errors are swallowed, so a corrupt snapshot behaves like no cache.
        val raw = prefs.getString(KEY_SNAPSHOT, null)?.takeIf { it.isNotBlank() } ?: return null
        return runCatching { json.decodeFromString<Snapshot>(raw) }.getOrNull()
    }

    private fun writeSnapshot(
        context: Context,
        snap: Snapshot,
    ) {
        // If encoding fails, the previous snapshot stays in place; apply() writes asynchronously.
        val raw = runCatching { json.encodeToString(snap) }.getOrNull() ?: return
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_SNAPSHOT, raw)
            .apply()
    }
}
