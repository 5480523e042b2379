/*
 * Builds the text and background colour of a flash-sale countdown badge from ISO-8601 instant
 * strings and the current time in milliseconds. state checks the cases in order: not yet started,
 * already ended, or running. For the two timed cases it appends the remaining time from
 * formatRemain, and it chooses Uyghur or Chinese labels by language. Unparseable times are treated
 * as missing.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.ui.graphics.Color
import tech.brarerix.tekliname.core.AppLanguage
import java.time.Instant

internal object FlashSaleCountdown {
    data class State(val text: String, val background: Color)

    fun state(startTime: String?, endTime: String?, nowMs: Long, language: AppLanguage): State {
        val startMs = parseTime(startTime)
        val endMs = parseTime(endTime)
        /**
         * When neither time parses, the badge is empty and transparent.
         */
        if (startMs == null && endMs == null) {
            return State(text = "", background = Color.Transparent)
        }
        if (startMs != null && nowMs < startMs) {
            val label = if (language == AppLanguage.UG) "باشلىنىشقا: " else "距开始: "
            return State(
                text = label + formatRemain(startMs - nowMs, language),
                background = Color(0xB85C6BC0),
            )
        }
        /**
         * Reaching the end time exactly already counts as ended.
         */
        if (endMs != null && nowMs >= endMs) {
            val label = if (language == AppLanguage.UG) "ئاخىرلاشتى" else "已结束"
            return State(text = label, background = Color(0xB8616161))
        }
        if (endMs != null) {
            val label = if (language == AppLanguage.UG) "قالدى: " else "倒计时: "
            return State(
                text = label + formatRemain(endMs - nowMs, language),
                background = Color(0xB82E7D32),
            )
        }
        /**
         * Reached only when the start has passed, or is missing, and there is no end time.
         */
        return State(text = "", background = Color.Transparent)
    }

    private fun parseTime(raw: String?): Long? {
        if (raw.isNullOrBlank()) return null
        return runCatching { Instant.parse(raw).toEpochMilli() }.getOrNull()
    }

    private fun formatRemain(ms: Long, language: AppLanguage): String {
        var seconds = ms / 1000
        // The time is truncated to whole seconds and negatives are clamped to zero; 90061000 ms is
        // 90061 s, which is 1 day, 1 hour, 1 minute and 1 second, shown as "1天 01:01:01".
        if (seconds < 0) seconds = 0
        val days = seconds / 86400
        seconds %= 86400
        val hours = seconds / 3600
        seconds %= 3600
        val minutes = seconds / 60
        seconds %= 60
        if (days > 0) {
            val dayLabel = if (language == AppLanguage.UG) "كۈن" else "天"
            return "$days$dayLabel ${pad(hours)}:${pad(minutes)}:${pad(seconds)}"
        }
        return "${pad(hours)}:${pad(minutes)}:${pad(seconds)}"
    }

    private fun pad(value: Long): String = String.format("%02d", value)
}
