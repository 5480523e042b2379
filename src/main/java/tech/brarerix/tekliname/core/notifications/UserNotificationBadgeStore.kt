package tech.brarerix.tekliname.core.notifications

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/** Process-wide unread notification count. */
object UserNotificationBadgeStore {
    private val _unreadCount = MutableStateFlow(0)
    val unreadCount: StateFlow<Int> = _unreadCount.asStateFlow()

    suspend fun refresh(context: Context) {
        val appContext = context.applicationContext
        val tokenStore = TokenStore(appContext)
        if (!tokenStore.isLoggedIn()) {
            _unreadCount.value = 0
            return
        }
        val api = TekliNameApi(ApiClient(tokenStore))
        // On failure the previous count is kept rather than zeroed, so a failed request doesn't
        // clear the badge.
        _unreadCount.value = runCatching { api.fetchUnreadNotificationCount() }
            .getOrDefault(_unreadCount.value)
    }

    fun applyRead(delta: Int = 1) {
        // Clamped so a delta larger than the count leaves zero, e.g. 2 - 5 gives 0.
        _unreadCount.value = (_unreadCount.value - delta).coerceAtLeast(0)
    }

    fun applyMarkAllRead() {
        _unreadCount.value = 0
    }

    fun setUnreadCount(count: Int) {
        _unreadCount.value = count.coerceAtLeast(0)
    }

    fun reset() {
        _unreadCount.value = 0
    }

    fun displayBadge(count: Int): String? = when {
        // Zero or negative shows no badge, and anything above 99 shows "99+", e.g. 150 gives
        // "99+".
        count <= 0 -> null
        count > 99 -> "99+"
        else -> count.toString()
    }
}
