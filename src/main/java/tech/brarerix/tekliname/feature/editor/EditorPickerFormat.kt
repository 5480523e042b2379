/*
 * Converts picker values to and from strings: `yyyy-MM-dd` dates as epoch millis in the default
 * time zone, and `HH:mm` times as hour and minute pairs.
 */
package tech.brarerix.tekliname.feature.editor

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal object EditorPickerFormat {
    private val isoDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
        timeZone = TimeZone.getDefault()
    }
    private val hmTime = SimpleDateFormat("HH:mm", Locale.US).apply {
        timeZone = TimeZone.getDefault()
    }

    fun parseDateMillis(raw: String): Long? {
        val value = raw.trim()
        if (value.isEmpty()) return null
        // A parse error yields null instead of throwing.
        return runCatching { isoDate.parse(value)?.time }.getOrNull()
    }

    fun formatDate(millis: Long?): String {
        if (millis == null) return ""
        return isoDate.format(millis)
    }

    fun parseTime(raw: String): Pair<Int, Int>? {
        val value = raw.trim()
        if (value.isEmpty()) return null
        val parts = value.split(":")
        // Text after the second colon is ignored, and hour and minute are not range-checked, so
        // "7:5:30" gives 7 to 5.
        if (parts.size < 2) return null
        val hour = parts[0].toIntOrNull() ?: return null
        val minute = parts[1].toIntOrNull() ?: return null
        return hour to minute
    }

    /**
     * Both fields are zero-padded, so 7 and 5 format as "07:05".
     */
    fun formatTime(hour: Int, minute: Int): String = "%02d:%02d".format(Locale.US, hour, minute)
}
