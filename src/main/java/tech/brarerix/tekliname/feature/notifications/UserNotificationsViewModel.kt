package tech.brarerix.tekliname.feature.notifications

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.MainActivity
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserNotificationDetailDto
import tech.brarerix.tekliname.core.models.resolveNotificationDeepLink
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.notifications.UserNotificationBadgeStore
import tech.brarerix.tekliname.core.widget.MilestoneNotificationActionHandler

class UserNotificationsViewModel(
    private val api: TekliNameApi,
    private val language: AppLanguage
) : ViewModel() {
    private val _state = MutableStateFlow(UserNotificationsUiState())
    val state: StateFlow<UserNotificationsUiState> = _state.asStateFlow()
    private var nextPage = 1
    private var loadJob: Job? = null

    fun load(refresh: Boolean = false) {
        if (!refresh && loadJob?.isActive == true) return
        loadJob = viewModelScope.launch {
            // Reset before reading state, so a refresh always requests page 1.
            if (refresh) nextPage = 1
            val current = _state.value
            if (!refresh && nextPage > 1 && !current.hasMore) return@launch
            // Appends only when a page is already shown and the server reported more, so the first
            // load and refreshes show the full-screen spinner instead.
            val appending = !refresh && current.items.isNotEmpty() && current.hasMore
            _state.update {
                it.copy(
                    loading = !appending && (refresh || it.items.isEmpty()),
                    loadingMore = appending,
                    error = null
                )
            }
            try {
                val response = withContext(Dispatchers.IO) { api.fetchUserNotifications(nextPage) }
                // If either call throws, the catch keeps the old items and badge count and only
                // sets the error.
                val unread = withContext(Dispatchers.IO) { api.fetchUnreadNotificationCount() }
                _state.update {
                    it.copy(
                        items = when {
                            // Page 1 always replaces the list, so a refresh never mixes fresh
                            // items with stale ones.
                            refresh || nextPage == 1 -> response.items
                            else -> it.items + response.items
                        },
                        unreadCount = unread,
                        loading = false,
                        loadingMore = false,
                        hasMore = response.hasMore
                    )
                }
                // The page number advances only while the server reports more. On failure it stays
                // put, so calling load again asks for the same page.
                if (response.hasMore) nextPage += 1
                UserNotificationBadgeStore.setUnreadCount(unread)
            } catch (e: Exception) {
                _state.update { it.copy(loading = false, loadingMore = false, error = e.message) }
            }
        }
    }

    fun markAllRead() {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { api.markAllNotificationsRead() }
                UserNotificationBadgeStore.applyMarkAllRead()
                // The local state changes only after the server call succeeds.
                _state.update { s ->
                    s.copy(
                        unreadCount = 0,
                        items = s.items.map { it.copy(isRead = true) }
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    fun openNotification(context: Context, id: Int, onDetail: (UserNotificationDetailDto) -> Unit) {
        viewModelScope.launch {
            try {
                val detail = withContext(Dispatchers.IO) { api.fetchUserNotificationDetail(id) }
                MilestoneNotificationActionHandler.handle(context, detail.extraData, language)
                UserNotificationBadgeStore.applyRead()
                _state.update { s ->
                    s.copy(
                        unreadCount = (s.unreadCount - 1).coerceAtLeast(0),
                        items = s.items.map { item ->
                            if (item.id == id) item.copy(isRead = true) else item
                        }
                    )
                }
                val deepLink = resolveNotificationDeepLink(detail.notificationType, detail.extraData)
                // With a deep link, MainActivity handles navigation, and the flags reuse an
                // existing instance. Otherwise the caller shows the detail.
                if (deepLink != null) {
                    val intent = Intent(context, MainActivity::class.java).apply {
                        data = deepLink
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }
                    context.startActivity(intent)
                } else {
                    onDetail(detail)
                }
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    fun dismissError() {
        _state.update { it.copy(error = null) }
    }

    companion object {
        fun factory(context: Context, language: AppLanguage): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The application context keeps the API objects from holding an Activity that
                    // the ViewModel outlives.
                    val appContext = context.applicationContext
                    val tokenStore = TokenStore(appContext)
                    val apiClient = ApiClient(tokenStore)
                    val api = TekliNameApi(apiClient)
                    return UserNotificationsViewModel(api, language) as T
                }
            }
    }
}
