/*
 * Drives the host-side control screen for one invitation's wall: it loads the wall setup, keeps
 * the active tab's data current, and sends control, moderation, lottery, shake and speaker actions
 * to the API. Every screen state lives in one WallControlUiState flow, and each action updates it
 * with copy() inside _state.update. Data arrives three ways: explicit load or refresh calls, a
 * polling loop that re-reads the active tab, and a live WebSocket whose callbacks patch pending
 * comments and shake fields in place. applySetup is the shared step after any setup fetch or
 * patch, and it also rebuilds the tab list. startPolling opens the socket and stopPolling closes
 * it, so polling and live updates start and stop together.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.json.JSONObject
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.WallBadgeStore
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.models.WallPendingCommentDto
import tech.brarerix.tekliname.core.models.WallSetupPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WallControlViewModel(
    internal val api: TekliNameApi,
    private val tokenStore: TokenStore,
    internal val appContext: Context,
    internal val invitationId: Int,
    initialTab: String? = null,
) : ViewModel() {

    /**
     * A null or blank initialTab falls back to "stats", and applySetup later replaces any tab id
     * the permissions do not allow.
     */
    private val _state = MutableStateFlow(
        WallControlUiState(activeTabId = initialTab?.takeIf { it.isNotBlank() } ?: "stats"),
    )
    val state: StateFlow<WallControlUiState> = _state.asStateFlow()

    /**
     * polling guards against a second loop and is also checked inside the loop, so stopPolling
     * ends it even before the cancel takes effect.
     */
    private var polling = false
    private var pollingJob: Job? = null
    /**
     * liveSocketStarted stops a second connect while one socket is open; stopPolling clears it so
     * the next startPolling connects again.
     */
    private var liveSocketStarted = false
    /**
     * wsConnected is set only by the socket callbacks below, and the polling loop reads it to pick
     * its delay.
     */
    private var wsConnected = false
    /**
     * The socket runs in viewModelScope, and each push handler writes straight into _state without
     * a network round trip.
     */
    private val liveSocket = InvitationLiveRoomWebSocket(scope = viewModelScope).apply {
        onConnected = { wsConnected = true }
        onDisconnected = { wsConnected = false }
        onWallPendingUpdate = { data -> applyWallPendingFromWs(data) }
        onWallShakeJoin = { data -> applyShakeJoinFromWs(data) }
        onWallShakeStatus = { data -> applyShakeStatusFromWs(data) }
    }

    /**
     * Used for the first load: it shows the full-screen loading flag rather than isRefreshing, and
     * on failure it keeps the old state and shows only the exception message.
     */
    fun load(language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val setup = withContext(Dispatchers.IO) { api.fetchWallSetup(invitationId) }
                applySetup(setup, language)
                _state.update { it.copy(isLoading = false) }
                // The candidate count depends on setup.lotteryPool, so it is fetched only after
                // applySetup has stored the new setup.
                refreshLotteryCandidates()
                refreshActiveTab(language, silent = true)
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * Same fetch as load, but it sets isRefreshing and clears it in finally, so a failed refresh
     * still ends the indicator; it does not re-count lottery candidates.
     */
    fun refresh(language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isRefreshing = true, errorMessage = null) }
            try {
                val setup = withContext(Dispatchers.IO) { api.fetchWallSetup(invitationId) }
                applySetup(setup, language)
                refreshActiveTab(language, silent = true)
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isRefreshing = false) }
            }
        }
    }

    /**
     * A tab the user picks is refreshed non-silently, so comment load errors and the spinner show
     * and the stats tab refetches setup, unlike the silent polling passes.
     */
    fun selectTab(tabId: String, language: AppLanguage) {
        _state.update { it.copy(activeTabId = tabId) }
        refreshActiveTab(language, silent = false)
    }

    /**
     * Calling this again while polling does nothing. Each pass waits before it refreshes, so the
     * first poll comes 5 or 15 seconds after the start. The loop ends when stopPolling cancels
     * it.
     */
    fun startPolling(language: AppLanguage) {
        if (polling) return
        polling = true
        ensureLiveSocket()
        pollingJob = viewModelScope.launch {
            while (isActive && polling) {
                // Poll less often while the live socket pushes updates.
                delay(if (wsConnected) 15_000L else 5_000L)
                refreshActiveTab(language, silent = true)
            }
        }
    }

    /**
     * Also closes the live socket and resets its flags, so after this call the screen gets no
     * updates until startPolling runs again.
     */
    fun stopPolling() {
        polling = false
        pollingJob?.cancel()
        pollingJob = null
        liveSocketStarted = false
        liveSocket.disconnect(false)
        wsConnected = false
    }

    /**
     * The viewModelScope is cancelled anyway, but the socket is closed here explicitly through
     * stopPolling.
     */
    override fun onCleared() {
        stopPolling()
        super.onCleared()
    }

    /**
     * The token is read once at connect time; a later token change only reaches the socket after
     * stopPolling and a new startPolling.
     */
    private fun ensureLiveSocket() {
        if (liveSocketStarted) return
        liveSocketStarted = true
        liveSocket.connect(invitationId, tokenStore.accessToken())
    }

    /**
     * Replaces the whole pending list with the pushed items, not a merge: entries that are not
     * JSON objects are skipped and blank string fields become null.
     */
    private fun applyWallPendingFromWs(data: JSONObject) {
        val arr = data.optJSONArray("items")
        val list = ArrayList<WallPendingCommentDto>()
        if (arr != null) {
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                list.add(
                    WallPendingCommentDto(
                        o.optString("pending_id").takeIf { it.isNotBlank() },
                        o.optString("content").takeIf { it.isNotBlank() },
                        o.optString("guest_name").takeIf { it.isNotBlank() },
                        o.optString("created_at").takeIf { it.isNotBlank() },
                    ),
                )
            }
        }
        // An explicit count wins over the list size: items of 3 with count 7 give pendingCount 7,
        // while items of 3 with no count give 3.
        val count = if (data.has("count")) data.optInt("count", list.size) else list.size
        _state.update { it.copy(pending = list, pendingCount = count) }
        // The badge refresh runs in its own coroutine and any failure is dropped, so the state
        // update above never waits for it.
        viewModelScope.launch {
            runCatching { WallBadgeStore.refresh(appContext) }
        }
    }

    private fun applyShakeJoinFromWs(data: JSONObject) {
        // A message without total_count is ignored; a negative total is stored as 0, and nothing
        // changes while setup is still null.
        val total = if (data.has("total_count")) data.optInt("total_count") else return
        _state.update { s ->
            val setup = s.setup ?: return@update s
            s.copy(setup = setup.copy(shakeCount = total.coerceAtLeast(0)))
        }
    }

    /**
     * Only keys present in the message overwrite setup fields, so a partial status push, say only
     * shake_open, leaves the rest as they were.
     */
    private fun applyShakeStatusFromWs(data: JSONObject) {
        _state.update { s ->
            val setup = s.setup ?: return@update s
            s.copy(
                setup = setup.copy(
                    shakeEnabled = if (data.has("shake_enabled")) data.optBoolean("shake_enabled") else setup.shakeEnabled,
                    shakeOpen = if (data.has("shake_open")) data.optBoolean("shake_open") else setup.shakeOpen,
                    shakeCount = if (data.has("shake_count")) data.optInt("shake_count") else setup.shakeCount,
                    shakeCountdownRemaining = if (data.has("shake_countdown_remaining")) data.optInt("shake_countdown_remaining") else setup.shakeCountdownRemaining,
                    shakeCountdownSec = if (data.has("shake_countdown_sec")) data.optInt("shake_countdown_sec") else setup.shakeCountdownSec,
                ),
            )
        }
    }

    /**
     * Sends a single-field PATCH and replaces the setup with the server's answer, so the screen
     * shows what the server stored rather than the local value.
     */
    fun patch(field: String, value: Any, language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val body = buildJsonObject {
                    // Boolean, Int, Double and String become JSON values of their own type;
                    // anything else, such as a Long 3L or a Float 1.5f, is sent as the JSON string
                    // "3" or "1.5".
                    when (value) {
                        is Boolean -> put(field, value)
                        is Int -> put(field, value)
                        is Double -> put(field, value)
                        is String -> put(field, value)
                        else -> put(field, JsonPrimitive(value.toString()))
                    }
                }
                val setup = withContext(Dispatchers.IO) { api.patchWallControl(invitationId, body) }
                applySetup(setup, language)
                // Only clear_screen set to true gets a confirmation toast; other fields update
                // silently.
                if (field == "clear_screen" && value == true) {
                    _state.update { it.copy(toastMessage = WallDisplayL10n.clearScreenDone(language)) }
                }
                // Changing the pool changes who can win, so the candidate count is fetched again
                // for the new pool.
                if (field == "lottery_pool") {
                    refreshLotteryCandidates()
                }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isOperating = false) }
            }
        }
    }

    /**
     * The four values are cut to whole numbers with toInt before sending, so 52.9 is sent as 52.
     */
    fun patchSplitLayout(
        left: Float,
        feed: Float,
        cash: Float,
        font: Float,
        language: AppLanguage,
        toastMessage: String? = null,
    ) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val body = buildJsonObject {
                    putJsonObject("split_layout") {
                        put("left_pct", left.toInt())
                        put("feed_pct", feed.toInt())
                        put("cash_pct", cash.toInt())
                        put("font_scale_pct", font.toInt())
                    }
                }
                val setup = withContext(Dispatchers.IO) { api.patchWallControl(invitationId, body) }
                applySetup(setup, language)
                if (toastMessage != null) {
                    _state.update { it.copy(toastMessage = toastMessage) }
                }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isOperating = false) }
            }
        }
    }

    /**
     * Sends fixed values as left_pct, feed_pct, cash_pct and font_scale_pct through the same path,
     * with a toast after success.
     */
    fun resetSplitLayout(language: AppLanguage) {
        patchSplitLayout(
            left = 75f,
            feed = 52f,
            cash = 50f,
            font = 100f,
            language = language,
            toastMessage = WallDisplayL10n.layoutResetDone(language),
        )
    }

    /**
     * loadPending and loadComments start their own coroutines, so isOperating can turn false
     * before those reloads finish. Only an approval reloads comments, because only approval adds a
     * comment to the list.
     */
    fun reviewPending(pendingId: String, action: String, language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                withContext(Dispatchers.IO) { api.reviewWallPending(invitationId, pendingId, action) }
                loadPending()
                if (action == "approve") loadComments(silent = true)
                withContext(Dispatchers.IO) { WallBadgeStore.refresh(appContext) }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isOperating = false) }
            }
        }
    }

    /**
     * Takes a snapshot of the current pending ids and does nothing if there are none or another
     * operation is running.
     */
    fun batchReviewPending(action: String, language: AppLanguage) {
        val ids = _state.value.pending.mapNotNull { it.pendingId?.takeIf { id -> id.isNotBlank() } }
        if (ids.isEmpty() || _state.value.isOperating) return
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            var failed = 0
            // Reviews run one at a time, and a failure is counted instead of stopping the batch.
            // For example, 5 ids with 1 failure still sends all 5 calls.
            for (id in ids) {
                try {
                    withContext(Dispatchers.IO) { api.reviewWallPending(invitationId, id, action) }
                } catch (e: Exception) {
                    failed++
                }
            }
            loadPending()
            if (action == "approve") loadComments(silent = true)
            try {
                withContext(Dispatchers.IO) { WallBadgeStore.refresh(appContext) }
            } catch (e: Exception) {
            }
            // Any failure shows an error and keeps the old toast; with no failures the error is
            // cleared and the batch-done toast is shown. In the example above, 1 failure out of 5
            // gives the error.
            _state.update {
                it.copy(
                    isOperating = false,
                    errorMessage = if (failed > 0) WallDisplayL10n.t(language, "部分处理失败", "قىسمەن مەغلۇپ") else null,
                    toastMessage = if (failed == 0) WallDisplayL10n.batchDone(language) else it.toastMessage,
                )
            }
        }
    }

    fun drawLottery(language: AppLanguage) {
        // Pool and repeat flag are read before launching; with no setup yet the pool is
        // "checked_in" and repeats are off.
        val pool = _state.value.setup?.lotteryPool ?: "checked_in"
        val allowRepeat = _state.value.setup?.lotteryAllowRepeat == true
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val winner = withContext(Dispatchers.IO) { api.drawWallLottery(invitationId, pool, allowRepeat) }
                _state.update {
                    it.copy(
                        isOperating = false,
                        lotteryWinner = winner.name,
                        toastMessage = WallDisplayL10n.t(language, "已开奖", "نەتىجە چىقتى"),
                    )
                }
                // A full refresh follows the draw so the wall and candidate data reflect the new
                // winner.
                refresh(language)
            } catch (e: Exception) {
                _state.update { it.copy(isOperating = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * This and the open and close calls below share one pattern: clear isOperating on success,
     * then start a separate refresh to read back the new shake state.
     */
    fun startShakeCountdown(seconds: Int, language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                withContext(Dispatchers.IO) { api.startWallShakeCountdown(invitationId, seconds) }
                _state.update { it.copy(isOperating = false) }
                refresh(language)
            } catch (e: Exception) {
                _state.update { it.copy(isOperating = false, errorMessage = e.message) }
            }
        }
    }

    fun openShake(language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                withContext(Dispatchers.IO) { api.openWallShake(invitationId) }
                _state.update { it.copy(isOperating = false) }
                refresh(language)
            } catch (e: Exception) {
                _state.update { it.copy(isOperating = false, errorMessage = e.message) }
            }
        }
    }

    fun closeShake(language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                withContext(Dispatchers.IO) { api.closeWallShake(invitationId) }
                _state.update { it.copy(isOperating = false) }
                refresh(language)
            } catch (e: Exception) {
                _state.update { it.copy(isOperating = false, errorMessage = e.message) }
            }
        }
    }

    fun dismissMessages() {
        _state.update { it.copy(errorMessage = null, toastMessage = null, lotteryWinner = null) }
    }

    /**
     * Errors are dropped, so a failed count keeps the previous number. A null count from the
     * server is stored as 0.
     */
    fun refreshLotteryCandidates() {
        viewModelScope.launch {
            val pool = _state.value.setup?.lotteryPool ?: "checked_in"
            try {
                val payload = withContext(Dispatchers.IO) { api.fetchWallLotteryCandidates(invitationId, pool) }
                // If setup is still missing, the count has nowhere to go and is discarded.
                val setup = _state.value.setup ?: return@launch
                _state.update {
                    it.copy(setup = setup.copy(lotteryCandidatesCount = payload.count ?: 0))
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Confirmation is sent only when the bind response carries a non-blank device token; the toast
     * is set either way once both calls succeed.
     */
    fun bindSpeaker(scanResult: String, language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val bind = withContext(Dispatchers.IO) { api.bindWallSpeaker(invitationId, scanResult) }
                if (!bind.speakerDeviceToken.isNullOrBlank()) {
                    withContext(Dispatchers.IO) { api.confirmWallSpeaker(invitationId) }
                }
                refresh(language)
                _state.update { it.copy(toastMessage = WallDisplayL10n.speakerBound(language)) }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isOperating = false) }
            }
        }
    }

    /**
     * Tabs depend on the wall permissions. The current tab stays if it is still listed, else the
     * first allowed tab is used, else "stats". For example, an active "comments" tab that is no
     * longer permitted switches to the first listed tab.
     */
    private fun applySetup(setup: WallSetupPayloadDto, language: AppLanguage) {
        val tabs = WallDisplayL10n.controlTabs(language, setup.wallPermissions)
        val active = _state.value.activeTabId.takeIf { id -> tabs.any { it.id == id } }
            ?: tabs.firstOrNull()?.id
            ?: "stats"
        _state.update { it.copy(setup = setup, tabs = tabs, activeTabId = active) }
    }

    /**
     * Tab ids other than "comments" and "stats" have nothing to refresh here, and a silent pass on
     * "stats" does nothing because setup comes from load, refresh and patch.
     */
    private fun refreshActiveTab(language: AppLanguage, silent: Boolean) {
        when (_state.value.activeTabId) {
            "comments" -> {
                val setup = _state.value.setup
                // Pending comments are fetched only when moderation is on, since otherwise nothing
                // waits for review.
                if (setup?.moderationEnabled == true) loadPending()
                loadComments(silent = silent)
            }
            "stats" -> {
                if (!silent) refreshSetupOnly(language)
            }
        }
    }

    /**
     * Always reads page 1 with 40 items and replaces the list. Silent calls show no spinner and
     * drop errors, so polling failures stay invisible.
     */
    private fun loadComments(silent: Boolean) {
        viewModelScope.launch {
            if (!silent) {
                _state.update { it.copy(isCommentsLoading = true) }
            }
            try {
                val page = withContext(Dispatchers.IO) { api.fetchInvitationComments(invitationId, 1, 40) }
                _state.update {
                    it.copy(comments = page.items, isCommentsLoading = false)
                }
            } catch (e: Exception) {
                if (!silent) {
                    _state.update { it.copy(errorMessage = e.message, isCommentsLoading = false) }
                }
            }
        }
    }

    /**
     * Failures are dropped. The count falls back from the server count to the item list size to 0,
     * so null items and null count give an empty list with count 0.
     */
    private fun loadPending() {
        viewModelScope.launch {
            try {
                val page = withContext(Dispatchers.IO) { api.fetchWallPending(invitationId) }
                _state.update {
                    it.copy(
                        pending = page.items ?: emptyList(),
                        pendingCount = page.count ?: page.items?.size ?: 0,
                    )
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The server returns the updated comment, and replaceComment puts it in the list and sorts
     * again, because pinning changes the order.
     */
    fun togglePin(comment: InvitationCommentItemDto, language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val updated = withContext(Dispatchers.IO) { togglePinUpdate(comment) }
                replaceComment(updated)
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isOperating = false) }
            }
        }
    }

    fun toggleHighlight(comment: InvitationCommentItemDto, language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val updated = withContext(Dispatchers.IO) { toggleHighlightUpdate(comment) }
                replaceComment(updated)
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isOperating = false) }
            }
        }
    }

    /**
     * Removes the comment locally by id after the server call succeeds, without reloading the
     * list.
     */
    fun deleteComment(comment: InvitationCommentItemDto, language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                withContext(Dispatchers.IO) { api.deleteInvitationComment(invitationId, comment.id) }
                _state.update {
                    it.copy(comments = it.comments.filterNot { c -> c.id == comment.id })
                }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isOperating = false) }
            }
        }
    }

    fun blockCommentUser(comment: InvitationCommentItemDto, language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                withContext(Dispatchers.IO) { api.blockInvitationCommentUser(invitationId, comment.id, comment.userId) }
                _state.update { it.copy(toastMessage = WallDisplayL10n.blockCommentOk(language)) }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            } finally {
                _state.update { it.copy(isOperating = false) }
            }
        }
    }

    /**
     * Replaces by id and then sorts pinned comments first, each group by id descending. For
     * example, unpinned 9 and pinned 4 are ordered 4, 9.
     */
    private fun replaceComment(updated: InvitationCommentItemDto) {
        _state.update {
            val next = it.comments.map { c -> if (c.id == updated.id) updated else c }
            it.copy(
                comments = next.sortedWith(
                    compareByDescending<InvitationCommentItemDto> { c -> c.isPinned }
                        .thenByDescending { c -> c.id },
                ),
            )
        }
    }

    /**
     * Used by the non-silent stats refresh; errors are dropped so the old setup stays on screen.
     */
    private fun refreshSetupOnly(language: AppLanguage) {
        viewModelScope.launch {
            try {
                val setup = withContext(Dispatchers.IO) { api.fetchWallSetup(invitationId) }
                applySetup(setup, language)
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        /**
         * The API client and the view model share one TokenStore built on the application context,
         * so the activity context is not kept by the view model.
         */
        fun factory(
            context: Context,
            invitationId: Int,
            initialTab: String? = null,
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val appContext = context.applicationContext
                    val tokenStore = TokenStore(appContext)
                    return WallControlViewModel(
                        TekliNameApi(tokenStore),
                        tokenStore,
                        appContext,
                        invitationId,
                        initialTab,
                    ) as T
                }
            }
    }
}
