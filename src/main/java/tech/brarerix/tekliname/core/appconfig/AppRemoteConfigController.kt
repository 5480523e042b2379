/*
 * Keeps the app's remote configuration as a StateFlow, seeded from the cached copy or from a
 * fallback built from the installed version. refresh fetches a new payload when forced or when the
 * store says the poll interval has passed. A successful fetch is published and saved, and a failed
 * one reloads the cache. A dismissed soft update is remembered per latest version in both Compose
 * state and the store, and get shares one instance.
 */
package tech.brarerix.tekliname.core.appconfig

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class AppRemoteConfigController(context: Context) {
    private val appContext = context.applicationContext
    private val store = AppRemoteConfigStore(appContext)
    private val api = TekliNameApi(
        ApiClient(TokenStore(appContext)) { "zh" },
    )

    /**
     * Seeded without any network call, so readers have a payload before the first refresh.
     */
    private val _payload = MutableStateFlow(store.loadCached() ?: fallbackPayload())
    val payload: StateFlow<AppRemoteConfigPayloadDto> = _payload.asStateFlow()

    // Compose state, so a dismissal closes the soft-update dialog at once.
    private var dismissedSoftLatestVersion: String? by mutableStateOf(store.softDismissedLatestVersion())

    val blocksApp: Boolean
        get() = _payload.value.maintenance.enabled || _payload.value.update.updateRequired

    val shouldShowSoftUpdate: Boolean
        get() {
            val current = _payload.value
            // The dismissal only hides the exact dismissed latestVersion: if "2.1" was dismissed
            // and the server later reports "2.2", the dialog shows again.
            return !blocksApp &&
                current.update.softUpdateAvailable &&
                dismissedSoftLatestVersion != current.update.latestVersion
        }

    suspend fun refresh(force: Boolean = false) {
        val interval = _payload.value.pollIntervalSeconds
        // The interval comes from the current payload, so a poll interval sent by the server
        // governs the next check.
        if (!force && !store.shouldRefresh(interval)) return

        val result = runCatching {
            api.fetchAppConfig(
                currentAppVersion(),
                InstallIdStore.getOrCreate(appContext),
            )
        }

        result.onSuccess { payload ->
            _payload.value = payload
            store.save(payload)
        }

        // On failure, fall back to the last cached payload if there is one.
        if (result.isFailure) {
            store.loadCached()?.let { _payload.value = it }
        }
    }

    fun dismissSoftUpdate() {
        val version = _payload.value.update.latestVersion
        dismissedSoftLatestVersion = version
        store.markSoftUpdateDismissed(version)
    }

    fun isFeatureEnabled(key: String, default: Boolean = false): Boolean =
        _payload.value.isFeatureEnabled(key, default)

    fun adSlot(key: String): AppAdSlotConfigDto =
        _payload.value.adSlot(key) ?: AppAdSlotConfigDto()

    private fun currentAppVersion(): String =
        runCatching {
            appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName
        }.getOrNull().orEmpty().ifBlank { "0.0.0" }

    private fun fallbackPayload(): AppRemoteConfigPayloadDto =
        AppRemoteConfigPayloadDto.fallback(currentAppVersion())

    companion object {
        @Volatile private var instance: AppRemoteConfigController? = null

        fun get(context: Context): AppRemoteConfigController {
            val existing = instance
            if (existing != null) return existing
            // This is a double-checked lock, and the volatile field makes the published instance
            // visible to other threads.
            return synchronized(this) {
                instance ?: AppRemoteConfigController(context.applicationContext).also { instance = it }
            }
        }
    }
}
