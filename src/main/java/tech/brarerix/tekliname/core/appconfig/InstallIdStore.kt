/*
 * Returns the id stored in private SharedPreferences. When none is stored or it is blank, it
 * generates a lowercase random UUID, saves it and returns it, so later calls get the same value.
 */
package tech.brarerix.tekliname.core.appconfig

import android.content.Context
import java.util.UUID

/** Stable per-install id, created on first use. */
object InstallIdStore {
    private const val PREFS = "brarerix_install"
    private const val KEY = "install_id"

    fun getOrCreate(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.getString(KEY, null)?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        val id = UUID.randomUUID().toString().lowercase()
        prefs.edit().putString(KEY, id).apply()
        return id
    }
}
