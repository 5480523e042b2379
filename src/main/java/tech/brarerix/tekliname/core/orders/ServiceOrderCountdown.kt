/*
 * Parses order date strings into an instant and renders a localized countdown to it. serviceTarget
 * uses the event date when it parses and otherwise falls back to the booking date. tick compares
 * the target with now and keeps a caller-owned TickState across calls, so only the first call at
 * or after the target returns the arrival message and later calls return the expired one. listText
 * makes a fresh state on every call, so it shows the arrival message whenever the target has
 * passed.
 */
package tech.brarerix.tekliname.core.orders

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import tech.brarerix.tekliname.core.AppLanguage

/** Client-side service countdown. */
object ServiceOrderCountdown {
    fun parseDate(raw: String?): Instant? {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return null
        // A value that has a space but no T gets its spaces replaced by T, so the ISO parsers can
        // read a "date time" layout.
        val normalized = if (!value.contains("T") && value.contains(" ")) {
            value.replace(' ', 'T')
        } else {
            value
        }
        val formats = listOf(
            DateTimeFormatter.ISO_DATE_TIME,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DateTimeFormatter.ISO_DATE,
        )
        // The normalized text is tried before the raw text. Each formatter tries a zoned parse,
        // then a local date-time in the system zone, then a bare date at start of day in the
        // system zone, and the first success is returned.
        for (candidate in listOf(normalized, value)) {
            for (fmt in formats) {
                runCatching { ZonedDateTime.parse(candidate, fmt) }.getOrNull()?.let {
                    return it.toInstant()
                }
                runCatching { LocalDateTime.parse(candidate, fmt) }.getOrNull()?.let {
                    return it.atZone(ZoneId.systemDefault()).toInstant()
                }
                runCatching { LocalDate.parse(candidate, fmt) }.getOrNull()?.let {
                    return it.atStartOfDay(ZoneId.systemDefault()).toInstant()
                }
            }
        }
        // Blank or unparseable input yields null.
        return null
    }

    fun serviceTarget(eventDate: String?, bookingDate: String?): Instant? =
        parseDate(eventDate) ?: parseDate(bookingDate)

    class TickState(var finishedOnce: Boolean = false)

    fun tick(target: Instant, now: Instant = Instant.now(), language: AppLanguage, state: TickState): String {
        val diff = target.toEpochMilli() - now.toEpochMilli()
        if (diff <= 0L) {
            return if (!state.finishedOnce) {
                state.finishedOnce = true
                if (language == AppLanguage.UG) "مۇلازىمەت ۋاقتى يېتىپ كەلدى" else "服务时间已到"
            } else {
                if (language == AppLanguage.UG) "مۇلازىمەت ۋاقتى ئۆتكەن" else "服务时间过期"
            }
        }
        // Any positive remaining time clears the flag, so passing the target again later shows the
        // arrival message once more.
        state.finishedOnce = false
        // Leftover milliseconds are dropped. For example, 90,061,000 ms is 90061 s, which splits
        // into 1 day, 3661 s, then 1 hour, 61 s, then 1 minute and 1 second.
        var seconds = diff / 1000
        val days = seconds / 86400
        seconds %= 86400
        val hours = seconds / 3600
        seconds %= 3600
        val minutes = seconds / 60
        val secs = seconds % 60
        val parts = buildList {
            if (days > 0) add("$days${if (language == AppLanguage.UG) " كۈن" else "天"}")
            // Hours appear whenever days do, even at zero. Minutes and seconds always appear.
            if (hours > 0 || days > 0) add("$hours${if (language == AppLanguage.UG) " سائەت" else "小时"}")
            add("$minutes${if (language == AppLanguage.UG) " مىنۇت" else "分钟"}")
            add("$secs${if (language == AppLanguage.UG) " سېكۇنت" else "秒"}")
        }
        val text = parts.joinToString(" ")
        return if (language == AppLanguage.UG) {
            "مۇلازىمەت باشلىنىشىغا $text قالدى"
        } else {
            "距离服务开始还有 $text"
        }
    }

    fun listText(target: Instant, language: AppLanguage, now: Instant = Instant.now()): String =
        tick(target, now, language, TickState())
}
