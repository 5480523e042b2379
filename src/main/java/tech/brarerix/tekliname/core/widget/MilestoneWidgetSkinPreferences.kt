/*
 * Reads and writes the chosen widget skin as its id in a private SharedPreferences file, going
 * through applicationContext so that any Context can be passed in.
 */
package tech.brarerix.tekliname.core.widget

import android.content.Context

object MilestoneWidgetSkinPreferences {
    private const val PREFS = "milestone_skin_prefs"
    private const val KEY = "milestone_widget_skin_id"

    /**
     * Gives the default skin when nothing is saved or when the saved id matches no entry.
     */
    fun selected(context: Context): MilestoneWidgetSkin {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return MilestoneWidgetSkin.resolve(prefs.getString(KEY, null))
    }

    fun setSelected(context: Context, skin: MilestoneWidgetSkin) {
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY, skin.id)
            .apply()
    }
}
