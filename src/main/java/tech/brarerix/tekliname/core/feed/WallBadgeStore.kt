/*
 * Keeps the pending wall item count as observable state. refresh sets it from the server for a
 * logged-in user, and writes zero when logged out or on failure. displayBadge turns a count into
 * badge text.
 */
package tech.brarerix.tekliname.core.feed

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/** Badge count of pending wall items, refreshed from the wall sessions endpoint. */
object WallBadgeStore {
    private val _pendingTotal = MutableStateFlow(0)
    val pendingTotal: StateFlow<Int> = _pendingTotal.asStateFlow()

    /** Badge label; null when the count is not positive, capped at "99+". */
    fun displayBadge(count: Int): String? = when {
        count <= 0 -> null
        // For example, 150 gives "99+".
        count > 99 -> "99+"
        else -> count.toString()
    }

    suspend fun refresh(context: Context) {
        val store = TokenStore(context.applicationContext)
        if (!store.isLoggedIn()) {
            _pendingTotal.value = 0
            return
        }
        try {
            val dto = TekliNameApi(ApiClient(store)).fetchMeWallSessions()
            val total =
                dto.pendingTotal ?: dto.items.orEmpty().sumOf { it.pendingCount ?: 0 }
            _pendingTotal.value = total.coerceAtLeast(0)
        } catch (_: Exception) {
            _pendingTotal.value = 0
        }
    }

    fun reset() { _pendingTotal.value = 0 }
}
