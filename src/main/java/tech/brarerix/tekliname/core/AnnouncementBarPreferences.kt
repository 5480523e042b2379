/*
 * Keeps one ISO date string in a private preferences file. The bar counts as hidden only while
 * that stored date equals today's local date, so hiding lapses at the next local midnight without
 * any cleanup.
 */
package tech.brarerix.tekliname.core

import android.content.Context
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Remembers the day on which the announcement bar was hidden. */
object AnnouncementBarPreferences {
    private const val PREFS = "announcement_bar"
    private const val KEY = "hidden_date"
    private val formatter = DateTimeFormatter.ISO_LOCAL_DATE

    /**
     * ISO_LOCAL_DATE gives yyyy-MM-dd in the device's default time zone.
     */
    private fun todayKey(): String = LocalDate.now().format(formatter)

    fun isHiddenToday(context: Context): Boolean {
        // A missing key means the bar was never hidden.
        val saved = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY, null) ?: return false
        return saved == todayKey()
    }

    fun hideForToday(context: Context) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY, todayKey())
            .apply()
    }
}
