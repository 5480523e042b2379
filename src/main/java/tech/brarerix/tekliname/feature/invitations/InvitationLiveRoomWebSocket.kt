/*
 * Keeps one WebSocket open to an invitation's live room and turns each incoming JSON message into
 * a call to the matching callback, chosen by its "type" field. connect closes any earlier socket,
 * builds a ws or wss URL from the API base and attaches a listener. When that listener sees a
 * close or failure, it calls scheduleReconnect, which calls connect again after eight seconds.
 * connect, disconnect and scheduleReconnect are synchronized on this instance.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import tech.brarerix.tekliname.core.AppConfig

class InvitationLiveRoomWebSocket(
    private val client: OkHttpClient = OkHttpClient(),
    private val scope: CoroutineScope,
) {
    /**
     * Volatile because the listener's onClosed reads this field on OkHttp's thread without taking
     * the lock.
     */
    @Volatile
    private var webSocket: WebSocket? = null
    private var reconnectJob: Job? = null
    private var activeInvitationId: Int? = null
    private var activeAccessToken: String? = null

    var onConnected: (() -> Unit)? = null
    var onDisconnected: (() -> Unit)? = null
    var onWallShakeJoin: ((JSONObject) -> Unit)? = null
    var onWallShakeStatus: ((JSONObject) -> Unit)? = null
    var onLiveComment: ((JSONObject) -> Unit)? = null
    var onLikeBurst: ((JSONObject) -> Unit)? = null
    var onVirtualGift: ((JSONObject) -> Unit)? = null
    var onWallProgramQueue: ((JSONObject) -> Unit)? = null
    var onWallPendingUpdate: ((JSONObject) -> Unit)? = null
    var onViewerJoin: ((JSONObject) -> Unit)? = null
    var onViewerLeave: ((JSONObject) -> Unit)? = null

    @Synchronized
    fun connect(invitationId: Int, accessToken: String? = null) {
        // Cancels any pending reconnect and closes the old socket first, firing onDisconnected.
        // The old listener's later onClosed then sees a different current socket and does not
        // reconnect.
        disconnect(reconnect = false)
        activeInvitationId = invitationId
        activeAccessToken = accessToken
        // A trailing slash is trimmed and https becomes wss, http becomes ws, so invitation 42
        // yields a path ending in /ws/invitation/42/live/.
        val wsBase = AppConfig.apiBaseUrl
            .trimEnd('/')
            .replace("https://", "wss://")
            .replace("http://", "ws://")
        val request = Request.Builder()
            .url("$wsBase/ws/invitation/$invitationId/live/")
            .header("X-Client-Channel", "android")
            .apply {
                // A null or blank token sends no Authorization header.
                accessToken?.takeIf { it.isNotBlank() }?.let {
                    header("Authorization", "Bearer $it")
                }
            }
            .build()
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                onConnected?.invoke()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                handleMessage(text)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                onDisconnected?.invoke()
                // Reconnects only if this socket is still the current one; a socket replaced or
                // cleared by connect or disconnect stays closed.
                if (this@InvitationLiveRoomWebSocket.webSocket === webSocket) {
                    scheduleReconnect(invitationId)
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                onDisconnected?.invoke()
                // Reconnects using the invitation id captured when this listener was created.
                scheduleReconnect(invitationId)
            }
        })
    }

    @Synchronized
    fun disconnect(reconnect: Boolean = true) {
        reconnectJob?.cancel()
        reconnectJob = null
        webSocket?.close(1000, "bye")
        webSocket = null
        if (!reconnect) {
            onDisconnected?.invoke()
        }
    }

    @Synchronized
    private fun scheduleReconnect(invitationId: Int) {
        // Allows at most one pending reconnect; further closes or failures during the wait add
        // none.
        if (reconnectJob?.isActive == true) return
        reconnectJob = scope.launch(Dispatchers.IO) {
            // If disconnect cancels the job during this delay, no reconnect happens.
            delay(8_000)
            if (isActive) {
                connect(invitationId, activeAccessToken)
            }
        }
    }

    private fun handleMessage(text: String) {
        // Text that is not a JSON object is dropped.
        val parsed = runCatching { JSONObject(text) }.getOrNull() ?: return
        // An unknown or missing type matches no branch. "onX ?: return" leaves the method when
        // that callback is unset, and a missing or non-object "data" skips the call. The
        // "connected" message can fire onConnected a second time after onOpen.
        when (parsed.optString("type")) {
            "live_comment" -> parsed.optJSONObject("data")?.let(onLiveComment ?: return)
            "like_burst" -> parsed.optJSONObject("data")?.let(onLikeBurst ?: return)
            "virtual_gift" -> parsed.optJSONObject("data")?.let(onVirtualGift ?: return)
            "connected" -> onConnected?.invoke()
            "wall_shake_join" -> parsed.optJSONObject("data")?.let(onWallShakeJoin ?: return)
            "wall_shake_open", "wall_shake_countdown", "wall_shake_close" -> {
                // Only the data object reaches the callback, so it cannot tell open, countdown and
                // close apart from the type.
                parsed.optJSONObject("data")?.let(onWallShakeStatus ?: return)
            }
            "wall_program_queue" -> parsed.optJSONObject("data")?.let(onWallProgramQueue ?: return)
            "wall_pending_update" -> parsed.optJSONObject("data")?.let(onWallPendingUpdate ?: return)
            "viewer_join" -> parsed.optJSONObject("data")?.let(onViewerJoin ?: return)
            "viewer_leave" -> parsed.optJSONObject("data")?.let(onViewerLeave ?: return)
        }
    }
}
