package tech.brarerix.tekliname.core.dining

import android.content.Context
import kotlinx.serialization.json.Json
import tech.brarerix.tekliname.core.models.WalkInSessionDto

/** Sesi walk-in aktif — persisten di device sampai selesai / tutup. */
object WalkInSessionStore {
    private const val PREFS = "walk_in_session"
    private const val KEY = "walk_in.active_session.v1"
    /**
     * 12 h = 12 × 60 × 60 × 1000 = 43,200,000 ms, counted from the last save.
     */
    private const val TTL_MS = 12L * 60L * 60L * 1000L

    private val json = Json {
        // Stored JSON with fields this class lacks still decodes, and defaults are written out in
        // full.
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    fun save(context: Context, session: WalkInSessionDto, publicToken: String, guestToken: String) {
        val active = WalkInActiveSession(
            publicToken = publicToken,
            guestToken = guestToken,
            resourceName = session.resourceName,
            pickupCode = session.myGuest?.pickupCode,
            pickupStatusLabel = session.myGuest?.pickupStatusLabel,
            orderId = session.orderId,
            updatedAtMs = System.currentTimeMillis(),
        )
        prefs(context).edit()
            .putString(KEY, json.encodeToString(WalkInActiveSession.serializer(), active))
            .apply()
        // Sync runs after the write, so a finished session removes the entry just saved, and load
        // sees nothing.
        WalkInPickupNotification.sync(context, session, publicToken, guestToken)
    }

    fun load(context: Context): WalkInActiveSession? {
        val raw = prefs(context).getString(KEY, null) ?: return null
        // Unreadable data yields null but stays stored. Only expiry removes it.
        val active = runCatching {
            json.decodeFromString(WalkInActiveSession.serializer(), raw)
        }.getOrNull() ?: return null
        if (System.currentTimeMillis() - active.updatedAtMs > TTL_MS) {
            // Expiry also cancels the notification through clear().
            clear(context)
            return null
        }
        return active
    }

    fun clear(context: Context) {
        prefs(context).edit().remove(KEY).apply()
        WalkInPickupNotification.cancel(context)
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
