/*
 * Stores a single on/off flag for the ongoing milestone notification in private shared
 * preferences, always opened through the application context.
 */
package tech.brarerix.tekliname.core.widget

import android.content.Context

/** Whether the ongoing milestone notification is shown; enabled unless turned off. */
object MilestoneLiveActivityPreferences {
    private const val PREFS = "milestone_live_prefs"
    private const val KEY = "milestone_live_activity_enabled"

    /**
     * A missing key counts as true, so the notification stays enabled until setEnabled has stored
     * a value.
     */
    fun isEnabled(context: Context): Boolean =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .let { prefs ->
                if (!prefs.contains(KEY)) return@let true
                prefs.getBoolean(KEY, true)
            }

    fun setEnabled(context: Context, enabled: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY, enabled)
            .apply()
    }
}
