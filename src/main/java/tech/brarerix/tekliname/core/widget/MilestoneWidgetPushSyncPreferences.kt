/*
 * Keeps one boolean in private shared preferences, read by isEnabled and written by setEnabled,
 * both through the application context.
 */
package tech.brarerix.tekliname.core.widget

import android.content.Context

object MilestoneWidgetPushSyncPreferences {
    private const val PREFS = "milestone_widget_push_prefs"
    private const val KEY = "milestone_widget_push_sync_enabled"

    fun isEnabled(context: Context): Boolean {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A missing key counts as enabled, so the flag stays on until setEnabled stores false.
        return if (prefs.contains(KEY)) prefs.getBoolean(KEY, true) else true
    }

    /**
     * apply writes to disk later, but an isEnabled call straight after still sees the new value.
     */
    fun setEnabled(context: Context, enabled: Boolean) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY, enabled)
            .apply()
    }
}
