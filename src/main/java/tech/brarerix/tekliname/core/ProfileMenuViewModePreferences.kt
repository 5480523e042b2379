/*
 * Remembers whether the profile page menu is shown as a list or a grid, storing the enum's raw
 * string in a private preferences file and falling back to grid when nothing is stored or the
 * value is unrecognized.
 */
package tech.brarerix.tekliname.core

import android.content.Context

/** 我的页菜单视图模式（列表 / 宫格）本地记忆 */
object ProfileMenuViewModePreferences {
    private const val PREFS = "tekliname_profile_menu"
    private const val KEY_MODE = "mine_consumer_menu_view_mode"
    private val DEFAULT = ProfileMenuViewMode.GRID

    fun mode(context: Context): ProfileMenuViewMode =
        when (context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_MODE, null)?.lowercase()) {
            ProfileMenuViewMode.LIST.raw -> ProfileMenuViewMode.LIST
            ProfileMenuViewMode.GRID.raw -> ProfileMenuViewMode.GRID
            else -> DEFAULT
        }

    fun setMode(context: Context, mode: ProfileMenuViewMode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_MODE, mode.raw)
            .apply()
    }
}
