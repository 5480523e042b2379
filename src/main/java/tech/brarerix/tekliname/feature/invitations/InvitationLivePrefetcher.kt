/*
 * Keeps a small store of public invitation details and warms their related media in the
 * background, using a single IO coroutine scope whose shared queue, in-flight set, cache and
 * deepened set are all guarded by one mutex. Callers push ids through prefetch, which orders them
 * in a queue capped at 20 entries; pumpLocked then drains the queue with at most MAX_CONCURRENT
 * fetches at once, and each finished fetch pumps again. A fetched or remembered detail is cached
 * under LRU order, saved to disk through InvitationFeedPrefetchStore, and then used to load
 * images, warm a live-room WebView and request preview or music URLs. A connectivity callback
 * switches between Full and Light mode, and Light mode skips every warming step except the cover
 * image.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import coil.Coil
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * Prefetches invitation details, cover images and live-room previews in the background.
 *
 * Details are kept in an in-memory LRU cache and saved to disk through [InvitationFeedPrefetchStore].
 */
object InvitationLivePrefetcher {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope and the prefetches
     * that run beside it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guards every collection below. Helpers ending in Locked expect the caller to hold it
     * already. The Mutex is not reentrant, so code that already holds it must launch a new
     * coroutine before it can take it again.
     */
    private val mutex = Mutex()
    private val detailCache = LinkedHashMap<Int, PublicInvitationDetailDto>()
    private val queued = ArrayDeque<Int>()
    /**
     * Mirrors the ids in queued so that membership checks are constant time; the two are always
     * changed together.
     */
    private val queuedSet = LinkedHashSet<Int>()
    /**
     * Ids whose fetch coroutine is running. pumpLocked keeps this set at or below MAX_CONCURRENT.
     */
    private val inFlight = LinkedHashSet<Int>()
    /**
     * Ids whose poster and music warming has already started from scheduleDeepenLocked. An id is
     * dropped from this set when it is evicted from the cache, so it is warmed again if it is
     * cached later.
     */
    private val deepenedIds = LinkedHashSet<Int>()
    private val previewHttp = OkHttpClient.Builder().build()

    const val MAX_CACHED = 10

    enum class PrefetchMode {
        Light,
        Full,
    }

    /**
     * Marked volatile because network callbacks write it on another thread while IO coroutines
     * read it.
     */
    @Volatile
    internal var mode: PrefetchMode = PrefetchMode.Full

    fun prefetch(context: Context, invitationId: Int) {
        prefetch(context, listOf(invitationId), true)
    }

    fun prefetch(context: Context, ids: List<Int>, highPriority: Boolean = false) {
        val app = context.applicationContext
        // Registers the network monitor on the first call only, so the mode is set before any
        // fetch checks it.
        startNetworkMonitorIfNeeded(app)
        val unique = ids.filter { it > 0 }
        if (unique.isEmpty()) return

        scope.launch {
            mutex.withLock {
                val fetchIds =
                    unique.filter { id ->
                        val cached = detailCache[id]
                        // A cache hit refreshes the id's LRU position and its warming instead of
                        // fetching it again.
                        if (cached != null) {
                            touchLruLocked(id)
                            scheduleDeepenLocked(app, cached)
                            return@filter false
                        }
                        // Ids that are already running are skipped. An id that is already queued
                        // is only taken again for high priority, so that it can move to the front.
                        !inFlight.contains(id) && (highPriority || !queuedSet.contains(id))
                    }
                // Pumps anyway, so that queued work still starts when free slots exist.
                if (fetchIds.isEmpty()) {
                    pumpLocked(app)
                    return@withLock
                }
                if (highPriority) {
                    // Moves the new ids to the front. For example, queued [5,6,7] with
                    // high-priority [7,9] becomes [7,9,5,6].
                    val rest = queued.filterNot { it in fetchIds }
                    queued.clear()
                    queued.addAll(fetchIds)
                    queued.addAll(rest)
                } else {
                    fetchIds.forEach { if (!queuedSet.contains(it)) queued.addLast(it) }
                }
                queuedSet.addAll(fetchIds)
                // Trims from the tail, so the newest low-priority ids are dropped first and their
                // queuedSet entries are removed too.
                while (queued.size > 20) {
                    queuedSet.remove(queued.removeLast())
                }
                pumpLocked(app)
            }
        }
    }

    suspend fun peekDetail(context: Context, invitationId: Int): PublicInvitationDetailDto? {
        if (invitationId <= 0) return null
        // Checks memory under the lock first and falls back to disk outside the lock.
        mutex.withLock {
            detailCache[invitationId]?.let {
                touchLruLocked(invitationId)
                return it
            }
        }
        val disk = InvitationFeedPrefetchStore.loadDetail(context, invitationId) ?: return null
        // Puts the disk copy back into the cache asynchronously, so the cache may not hold it yet
        // when this function returns.
        rememberDetail(context, disk)
        return disk
    }

    /**
     * Reads memory only. The overload that takes a context also checks disk.
     */
    suspend fun consumeDetail(invitationId: Int): PublicInvitationDetailDto? =
        mutex.withLock {
            detailCache[invitationId]?.also { touchLruLocked(invitationId) }
        }

    suspend fun consumeDetail(context: Context, invitationId: Int): PublicInvitationDetailDto? =
        peekDetail(context, invitationId)

    fun rememberDetail(context: Context, detail: PublicInvitationDetailDto) {
        val id = detail.id ?: return
        if (id <= 0) return
        scope.launch {
            mutex.withLock { putDetailLocked(detail, id) }
            val app = context.applicationContext
            InvitationFeedPrefetchStore.saveDetail(app, detail)
            scheduleDeepen(app, detail)
        }
    }

    private fun scheduleDeepen(app: Context, detail: PublicInvitationDetailDto) {
        scope.launch {
            mutex.withLock { scheduleDeepenLocked(app, detail) }
        }
    }

    private fun scheduleDeepenLocked(app: Context, detail: PublicInvitationDetailDto) {
        val id = detail.id ?: return
        if (id <= 0) return
        // In Full mode the live preview is enqueued on every call, but the poster and music
        // warming below runs once per cached id.
        if (mode != PrefetchMode.Full) return
        val previewUrl = detail.liveRoomPreviewUrl()?.trim().orEmpty()
        if (previewUrl.isNotEmpty()) {
            val warmUrl = InvitationLiveWebViewPool.makePrefetchUrl(app, previewUrl)
            InvitationLiveWebViewPool.enqueue(app, id, warmUrl)
        }
        if (!deepenedIds.add(id)) return
        scope.launch {
            deepenAssets(app, detail)
        }
    }

    private fun pumpLocked(app: Context) {
        while (inFlight.size < MAX_CONCURRENT && queued.isNotEmpty()) {
            val invitationId = queued.removeFirst()
            queuedSet.remove(invitationId)
            // Skips an id that was cached or started after it was queued.
            if (detailCache.containsKey(invitationId) || !inFlight.add(invitationId)) continue
            scope.launch {
                try {
                    val api = TekliNameApi(ApiClient(TokenStore(app)))
                    // A failed or null fetch ends the coroutine quietly, and the finally block
                    // still frees its slot.
                    val detail = runCatching {
                        api.fetchPublicInvitation(invitationId)
                    }.getOrNull() ?: return@launch

                    mutex.withLock {
                        putDetailLocked(detail, invitationId)
                    }
                    InvitationFeedPrefetchStore.saveDetail(app, detail)

                    // The cover image loads in both modes. Only the steps inside the Full check
                    // are skipped in Light mode.
                    val imageUrl = detail.coverImageUrl()?.trim().orEmpty()
                    if (imageUrl.isNotEmpty()) {
                        runCatching {
                            val request =
                                ImageRequest.Builder(app)
                                    .data(imageUrl)
                                    .build()
                            Coil.imageLoader(app).execute(request)
                        }
                    }

                    if (mode == PrefetchMode.Full) {
                        val previewUrl = detail.liveRoomPreviewUrl()?.trim().orEmpty()
                        if (previewUrl.isNotEmpty()) {
                            val warmUrl = InvitationLiveWebViewPool.makePrefetchUrl(app, previewUrl)
                            InvitationLiveWebViewPool.enqueue(app, invitationId, warmUrl)
                            prefetchPreviewHtml(app, warmUrl)
                        }
                        deepenAssets(app, detail)
                    }
                } finally {
                    // Always frees the slot and starts the next queued id, so a failed fetch
                    // cannot stall the queue.
                    mutex.withLock {
                        inFlight.remove(invitationId)
                        pumpLocked(app)
                    }
                }
            }
        }
    }

    private fun putDetailLocked(detail: PublicInvitationDetailDto, invitationId: Int) {
        // Keys the entry by the detail's own id when it has one. Removing the key before putting
        // it back moves it to the newest end of the insertion order, and the first entries are the
        // oldest. With MAX_CACHED at 10, inserting an 11th id evicts the first one.
        val id = detail.id ?: invitationId
        detailCache.remove(id)
        detailCache[id] = detail
        while (detailCache.size > MAX_CACHED) {
            val oldest = detailCache.entries.first().key
            detailCache.remove(oldest)
            deepenedIds.remove(oldest)
        }
    }

    private fun touchLruLocked(id: Int) {
        val value = detailCache.remove(id) ?: return
        detailCache[id] = value
    }

    private suspend fun deepenAssets(app: Context, detail: PublicInvitationDetailDto) {
        if (mode != PrefetchMode.Full) return
        // Uses the trimmed cached poster URL. If that is blank or null, it uses the trimmed cover
        // URL instead, and an empty result skips the load.
        val posterUrl =
            detail.cachedPosterUrl()?.trim()?.ifBlank { detail.coverImageUrl()?.trim().orEmpty() }
                ?: detail.coverImageUrl()?.trim().orEmpty()
        if (posterUrl.isNotEmpty()) {
            runCatching {
                Coil.imageLoader(app).execute(
                    ImageRequest.Builder(app).data(posterUrl).build(),
                )
            }
        }

        val musicUrl = MediaUrl.absolute(detail.resolvedMusicUrlString())?.trim().orEmpty()
        if (musicUrl.isNotEmpty()) {
            prefetchPreviewHtml(app, musicUrl)
        }
    }

    private fun prefetchPreviewHtml(context: Context, url: String) {
        val app = context.applicationContext
        // Reads the stored access token on each call.
        val token = TokenStore(app).accessToken()?.trim().orEmpty()
        val request =
            Request.Builder()
                .url(url)
                .header("X-Client-Channel", "android")
                .header("Accept-Encoding", "gzip")
                .apply {
                    // The token goes only to our own API host, not to a preview or music host elsewhere.
                    if (token.isNotEmpty() && url.toHttpUrlOrNull()?.host == AppConfig.apiBaseUrl.toHttpUrlOrNull()?.host) {
                        header("Authorization", "Bearer $token")
                    }
                }
                .get()
                .build()
        // The call blocks, so it runs only from IO coroutines. The body is read fully and thrown
        // away, and any exception is swallowed.
        runCatching {
            previewHttp.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@runCatching
                response.body?.bytes()
            }
        }
    }

    private var networkCallbackRegistered = false

    private fun startNetworkMonitorIfNeeded(app: Context) {
        // The flag is set before the service lookup, so a missing ConnectivityManager is never
        // retried and the mode stays at its default of Full.
        if (networkCallbackRegistered) return
        networkCallbackRegistered = true
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        // Sets the mode right away instead of waiting for a callback.
        refreshMode(cm)
        cm.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = refreshMode(cm)

                override fun onLost(network: Network) = refreshMode(cm)

                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: NetworkCapabilities,
                ) = refreshMode(cm)
            },
        )
    }

    internal fun refreshMode(cm: ConnectivityManager) {
        mode = if (isFullNetwork(cm)) PrefetchMode.Full else PrefetchMode.Light
    }

    /**
     * No active network or no internet capability gives Light mode. Wi-Fi or Ethernet gives Full,
     * and any other transport gives Full only when it is not metered, so a metered cellular link
     * stays Light.
     */
    private fun isFullNetwork(cm: ConnectivityManager): Boolean {
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return false
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        ) {
            return true
        }
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
    }

    private const val MAX_CONCURRENT = 2
}
