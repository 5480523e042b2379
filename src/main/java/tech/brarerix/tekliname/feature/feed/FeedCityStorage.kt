/*
 * Stores the feed city filter in private shared preferences. Loading reads the current key first
 * and the older key only when the current one is absent. Saving always deletes the older key, so
 * it is read at most until the next save.
 */
package tech.brarerix.tekliname.feature.feed

import android.content.Context

/** Persists the feed city filter, falling back to the legacy key on load. */
internal object FeedCityStorage {
    private const val PREFS = "feed_prefs"
    private const val KEY_CITY = "feed_city_filter"
    private const val KEY_CITY_LEGACY = "city_filter"

    fun load(context: Context): String? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val raw = prefs.getString(KEY_CITY, null)
            ?: prefs.getString(KEY_CITY_LEGACY, null)
        // The value is trimmed and blank becomes null. For example, "  Paris " loads as "Paris",
        // and "   " loads as null.
        return raw?.trim()?.takeIf { it.isNotEmpty() }
    }

    fun save(context: Context, city: String?) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().apply {
            if (city.isNullOrBlank()) {
                remove(KEY_CITY)
                remove(KEY_CITY_LEGACY)
            } else {
                putString(KEY_CITY, city.trim())
                remove(KEY_CITY_LEGACY)
            }
            apply()
        }
    }
}
