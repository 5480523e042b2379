/*
 * Checks a booking date and start time against the device's local clock. Dates are compared as
 * "yyyy-MM-dd" strings and times are reduced to "HH:mm" or minutes since midnight.
 * validateBookingDateTime runs its checks in a fixed order and returns the first failure with a
 * message chosen by language.
 */
package tech.brarerix.tekliname.core.models

import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Booking date/time policy:
 * - Cannot book past dates or past times
 * - Same-day bookings must start in the future
 * - Optional minimum lead time (hours) for advance bookings
 */
object BookingTimePolicy {

    /**
     * Uses the default time zone, so "today" follows the device's zone; the zero-padded format
     * makes string order match date order.
     */
    private val isoDate: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
        timeZone = TimeZone.getDefault()
    }

    fun todayIso(): String = isoDate.format(Date())

    fun normalizeTime(raw: String): String {
        var s = raw.trim()
        // Percent-encoded input such as "09%3A30" becomes "09:30"; if decoding throws, only "%3A"
        // is replaced.
        if (s.contains('%')) {
            s = try {
                URLDecoder.decode(s, Charsets.UTF_8.name())
            } catch (_: Exception) {
                s.replace("%3A", ":", ignoreCase = true)
            }
        }
        // Looks only at the first five characters and pads the hour, so "9:05:00" gives "09:05"
        // and "14:30:00" gives "14:30".
        Regex("""^(\d{1,2}):(\d{2})""").find(s.take(5))?.let {
            val h = it.groupValues[1].toIntOrNull() ?: 0
            val m = it.groupValues[2]
            return "%02d:%s".format(h, m)
        }
        // Input without an "h:mm" or "hh:mm" start is returned cut to five characters, unpadded.
        return s.take(5)
    }

    fun isPastDate(dateStr: String): Boolean {
        val d = dateStr.take(10)
        // A blank date is never past; "2023-12-31" < "2024-01-01" holds as plain string
        // comparison.
        return d.isNotBlank() && d < todayIso()
    }

    fun isToday(dateStr: String): Boolean = dateStr.take(10) == todayIso()

    private fun timeToMinutes(timeStr: String): Int? {
        val t = normalizeTime(timeStr)
        val parts = t.split(':')
        if (parts.size < 2) return null
        val h = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        // For example "09:30" gives 9 * 60 + 30 = 570.
        return h * 60 + m
    }

    private fun currentTimeMinutes(): Int {
        val cal = Calendar.getInstance()
        return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)
    }

    /** Whether a booking / slot start time can still be booked. */
    fun isBookingStartBookable(dateStr: String, startTime: String): Boolean {
        val date = dateStr.take(10)
        val time = normalizeTime(startTime)
        if (date.isBlank() || time.isBlank()) return false
        if (isPastDate(date)) return false
        // Any later date is bookable without looking at the time.
        if (!isToday(date)) return true
        val startMin = timeToMinutes(time) ?: return false
        // Strict comparison: a start in the current minute is no longer bookable.
        return currentTimeMinutes() < startMin
    }

    /**
     * Minimum selectable start time for a time picker.
     * Future dates → 00:00; today → current time + 1 minute minimum.
     */
    fun minTimePickerStart(dateStr: String): String {
        if (!isToday(dateStr)) return "00:00"
        // At 23:58 this is 1439, giving "23:59"; at 23:59 it reaches 1440 and is held at "23:59".
        var minMin = currentTimeMinutes() + 1
        if (minMin >= 24 * 60) return "23:59"
        val h = minMin / 60
        val m = minMin % 60
        return "%02d:%02d".format(h, m)
    }

    data class ValidationResult(val ok: Boolean, val message: String)

    fun validateBookingDateTime(
        dateStr: String,
        timeStr: String,
        lang: AppLanguage,
        /** Hours; 0 = no extra lead-time requirement */
        minAdvanceHours: Int = 0,
    ): ValidationResult {
        val date = dateStr.take(10)
        val time = normalizeTime(timeStr)

        if (date.isBlank()) {
            return ValidationResult(
                false,
                if (lang == AppLanguage.UG) "چېسلا تاللاڭ" else "请选择日期",
            )
        }
        if (time.isBlank()) {
            return ValidationResult(
                false,
                if (lang == AppLanguage.UG) "ۋاقىت تاللاڭ" else "请选择开始时间",
            )
        }
        if (isPastDate(date)) {
            return ValidationResult(
                false,
                if (lang == AppLanguage.UG) "ئۆتكەن چېسلا زاكاز قىلغىلى بولمايدۇ" else "不能预约过去的日期",
            )
        }
        /**
         * Passes the untrimmed dateStr, which isBookingStartBookable cuts to ten characters
         * itself; this catches today's past times.
         */
        if (!isBookingStartBookable(dateStr, time)) {
            return ValidationResult(
                false,
                if (lang == AppLanguage.UG) "ئۆتكەن ۋاقىتقا زاكاز قىلغىلى بولمايدۇ" else "不能预约过去的时间",
            )
        }
        /**
         * The lead is measured in fractional hours from now, so a start 3.5 hours ahead fails a
         * 4-hour minimum; if parsing fails, this check is skipped.
         */
        if (minAdvanceHours > 0) {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply {
                timeZone = TimeZone.getDefault()
            }
            runCatching { sdf.parse("$date $time") }.getOrNull()?.let { start ->
                val hoursAhead = (start.time - System.currentTimeMillis()) / (1000.0 * 60 * 60)
                if (hoursAhead < minAdvanceHours) {
                    val msg = if (lang == AppLanguage.UG) {
                        "كەم دېگەندە $minAdvanceHours سائەت ئالدىن زاكاز قىلىڭ"
                    } else {
                        "需至少提前 $minAdvanceHours 小时预约"
                    }
                    return ValidationResult(false, msg)
                }
            }
        }
        /**
         * Success carries an empty message.
         */
        return ValidationResult(true, "")
    }
}
