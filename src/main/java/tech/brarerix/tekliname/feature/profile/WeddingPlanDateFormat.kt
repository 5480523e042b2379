/*
 * Converts between yyyy-MM-dd strings and epoch milliseconds in UTC, the zone in which the
 * Material date picker reports selected days.
 */
package tech.brarerix.tekliname.feature.profile

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Parses and formats wedding plan dates as yyyy-MM-dd in UTC. */
internal object WeddingPlanDateFormat {
    private val isoDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun parseMillis(raw: String): Long? {
        val value = raw.trim()
        if (value.isEmpty()) return null
        // Text that doesn't fit the pattern returns null instead of throwing.
        return runCatching { isoDate.parse(value)?.time }.getOrNull()
    }

    fun format(millis: Long?): String {
        if (millis == null) return ""
        return isoDate.format(millis)
    }
}
