package tech.brarerix.tekliname.core.feed

import android.content.Context
import java.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * Badge of the Feed tab: how many invitations were published to the feed since the user last
 * looked at it. Nothing counts while the Feed tab is shown.
 */
object FeedBadgeStore {
    private const val PREFS = "tekliname_feed_badge"
    private const val KEY_SEEN_AT = "seenAt"

    private val _newCount = MutableStateFlow(0)
    val newCount: StateFlow<Int> = _newCount.asStateFlow()

    @Volatile
    private var feedTabActive = false

    /** Badge label; null when the count is not positive, capped at "99+". */
    fun displayBadge(count: Int): String? = when {
        count <= 0 -> null
        count > 99 -> "99+"
        else -> count.toString()
    }

    fun setFeedTabActive(active: Boolean) {
        feedTabActive = active
        if (active) _newCount.value = 0
    }

    suspend fun refresh(context: Context) {
        if (feedTabActive) {
            _newCount.value = 0
            return
        }
        val appContext = context.applicationContext
        // The first look starts the count from now, so a fresh install shows no badge.
        val seenAt = seenAt(appContext) ?: run {
            markSeen(appContext)
            return
        }
        val coords = FeedBadgeCoordinateCache.load(appContext)
        try {
            val page = TekliNameApi(ApiClient(TokenStore(appContext))).fetchInvitationFeed(
                page = 1,
                lat = coords?.first,
                lng = coords?.second,
                since = seenAt,
            )
            if (!feedTabActive) _newCount.value = (page.totalCount ?: page.items.size).coerceAtLeast(0)
        } catch (_: Exception) {
            // The badge keeps its last count when the feed can't be reached.
        }
    }

    /** After the user's own change to the feed (publish, hide) the count is taken again. */
    suspend fun refreshAfterFeedChange(context: Context) = refresh(context)

    /** The user has seen the feed up to now. */
    fun markSeen(context: Context) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_SEEN_AT, Instant.now().toString())
            .apply()
        _newCount.value = 0
    }

    /** On logout: the badge and the seen mark go. */
    fun reset(context: Context) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .remove(KEY_SEEN_AT)
            .apply()
        _newCount.value = 0
    }

    private fun seenAt(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SEEN_AT, null)
}
