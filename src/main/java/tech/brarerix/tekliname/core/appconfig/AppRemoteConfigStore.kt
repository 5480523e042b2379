/*
 * Keeps the remote config payload as JSON in private SharedPreferences with the time it was saved,
 * and remembers the latest version for which a soft update was dismissed. save writes the payload
 * and timestamp in one edit, so lastFetchedAt and shouldRefresh reflect the last save. loadCached
 * returns null when nothing is stored or the JSON fails to decode.
 */
package tech.brarerix.tekliname.core.appconfig

import android.content.Context
import kotlinx.serialization.json.Json

/** Cache payload + last fetch time + soft-update dismiss memory. */
internal class AppRemoteConfigStore(
    context: Context,
    private val json: Json = Json { ignoreUnknownKeys = true; isLenient = true },
) {
    private val prefs = context.applicationContext.getSharedPreferences(
        PREFS, Context.MODE_PRIVATE
    )

    fun save(payload: AppRemoteConfigPayloadDto) {
        prefs.edit()
            .putString(KEY_PAYLOAD, json.encodeToString(AppRemoteConfigPayloadDto.serializer(), payload))
            .putLong(KEY_FETCHED_AT, System.currentTimeMillis())
            .apply()
    }

    fun loadCached(): AppRemoteConfigPayloadDto? {
        val raw = prefs.getString(KEY_PAYLOAD, null) ?: return null
        return runCatching {
            json.decodeFromString(AppRemoteConfigPayloadDto.serializer(), raw)
        }.getOrNull()
    }

    fun lastFetchedAt(): Long = prefs.getLong(KEY_FETCHED_AT, 0L)

    fun shouldRefresh(pollIntervalSeconds: Int): Boolean {
        val last = lastFetchedAt()
        // A stored time of zero or less, including the 0L default before any save, always asks for
        // a refresh.
        if (last <= 0L) return true
        // The interval is at least 60 seconds, so 30 gives 60000 ms and 300 gives 300000 ms.
        val intervalMs = maxOf(60, pollIntervalSeconds) * 1000L
        return System.currentTimeMillis() - last >= intervalMs
    }

    fun softDismissedLatestVersion(): String? =
        prefs.getString(KEY_SOFT_DISMISSED, null)

    fun markSoftUpdateDismissed(latestVersion: String) {
        prefs.edit().putString(KEY_SOFT_DISMISSED, latestVersion).apply()
    }

    companion object {
        private const val PREFS = "tekli_app_remote_config"
        private const val KEY_PAYLOAD = "payload"
        private const val KEY_FETCHED_AT = "fetched_at"
        private const val KEY_SOFT_DISMISSED = "soft_dismissed_latest"
    }
}
