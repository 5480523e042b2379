/*
 * Keeps at most one pinned invitation id in private shared preferences, where a missing key or
 * zero means nothing is pinned.
 */
package tech.brarerix.tekliname.core.widget

import android.content.Context

object MilestonePinStore {
    private const val PREFS = "milestone_pin_prefs"
    private const val KEY = "milestone_pinned_invitation_id"

    fun getPinnedInvitationId(context: Context): Int? {
        val id = context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY, 0)
        // getInt falls back to 0, and any non-positive stored value is reported as null.
        return id.takeIf { it > 0 }
    }

    fun setPinnedInvitationId(context: Context, invitationId: Int?) {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Null, zero and negative ids remove the key instead of being stored, so
        // getPinnedInvitationId then returns null.
        if (invitationId == null || invitationId <= 0) {
            prefs.edit().remove(KEY).apply()
        } else {
            prefs.edit().putInt(KEY, invitationId).apply()
        }
    }
}
