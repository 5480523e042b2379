/*
 * Keeps a catch-up on/off switch in one private SharedPreferences file. For each user and
 * invitation it also keeps the highest gift event id already seen. Every call opens the
 * preferences again through the given Context. Stored ids only move upward, through
 * advanceMaxSeenId.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import kotlin.ranges.coerceAtLeast

/**
 * Persistensi posisi pemutaran efek virtual gift fullscreen di host.
 */
object VirtualGiftHostSeenStore {
    private const val PREFS = "brarerix_vg_fx_host_seen"
    private const val KEY_CATCHUP_ENABLED = "catchup_enabled"

    /** Maksimum jumlah efek catch-up. */
    const val CATCHUP_MAX_COUNT: Int = 15

    /**
     * The key joins both ids, so user 4 and invitation 9 give "u4_i9".
     */
    private fun key(
        userId: Int,
        invitationId: Int,
    ): String = "u${userId}_i$invitationId"

    fun isCatchupEnabled(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A switch that was never set counts as enabled.
        return if (!prefs.contains(KEY_CATCHUP_ENABLED)) {
            true
        } else {
            prefs.getBoolean(KEY_CATCHUP_ENABLED, true)
        }
    }

    fun setCatchupEnabled(
        context: Context,
        enabled: Boolean,
    ) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_CATCHUP_ENABLED, enabled)
            .apply()
    }

    fun maxSeenId(
        context: Context,
        userId: Int,
        invitationId: Int,
    ): Int {
        // Non-positive ids return 0, and coerceAtLeast turns any negative stored value into 0.
        if (userId <= 0 || invitationId <= 0) return 0
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(key(userId, invitationId), 0)
            .coerceAtLeast(0)
    }

    fun advanceMaxSeenId(
        context: Context,
        userId: Int,
        invitationId: Int,
        maxId: Int,
    ): Int {
        // Invalid input writes nothing and returns 0.
        if (userId <= 0 || invitationId <= 0 || maxId <= 0) return 0
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val k = key(userId, invitationId)
        // Taking the larger value stops the stored id from moving back. For example, a stored 40
        // with maxId 25 keeps 40.
        val next = maxOf(prefs.getInt(k, 0), maxId)
        prefs.edit().putInt(k, next).apply()
        return next
    }
}
