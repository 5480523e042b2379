/*
 * info returns null unless hasClaimable is exactly true. Otherwise it prefers a countdown from the
 * deadline, marked urgent, then the trimmed hint, then the claim word alone. formatCountdown
 * yields text only for a parsable deadline that is in the future and at most 72 hours away. It
 * picks days, hours or minutes, each rounded up to at least 1.
 */
package tech.brarerix.tekliname.core

import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import kotlin.math.ceil

/** Coupon claim pill text (Chinese / Uyghur). */
object CouponClaimBadge {
    fun info(
        hasClaimable: Boolean?,
        hint: String?,
        deadlineISO: String?,
        language: AppLanguage,
    ): CouponClaimBadgeInfo? {
        // Both null and false yield no badge.
        if (hasClaimable != true) return null
        val isUy = language == AppLanguage.UG
        val claimWord = if (isUy) "" else ""
        // Any countdown takes priority over the hint and is the only path that sets urgent.
        val countdown = formatCountdown(deadlineISO, language)
        if (countdown != null) {
            return CouponClaimBadgeInfo("$claimWord$countdown", urgent = true)
        }
        val trimmed = hint?.trim().orEmpty()
        if (trimmed.isNotEmpty() && trimmed != "") {
            return CouponClaimBadgeInfo("$claimWord$trimmed", urgent = false)
        }
        // A missing or blank hint still produces a badge.
        return CouponClaimBadgeInfo(claimWord, urgent = false)
    }

    fun formatCountdown(deadlineISO: String?, language: AppLanguage): String? {
        val endMs = parseDeadlineMs(deadlineISO) ?: return null
        // The result depends on the device clock at the moment of the call.
        val remainingMs = endMs - System.currentTimeMillis()
        if (remainingMs <= 0L) return null
        val totalHours = remainingMs.toDouble() / 3_600_000.0
        // Deadlines more than 72 hours away return null, so info falls back to the hint.
        if (totalHours > 72.0) return null

        val isUy = language == AppLanguage.UG
        return when {
            totalHours >= 24.0 -> {
                // 30 hours gives 1.25, which rounds up to 2 days; exactly 72 hours gives 3.
                val days = maxOf(1, ceil(totalHours / 24.0).toInt())
                if (isUy) "${days}" else "$days"
            }
            totalHours >= 1.0 -> {
                // 1.2 hours rounds up to 2; 23.5 hours rounds up to 24.
                val hours = maxOf(1, ceil(totalHours).toInt())
                if (isUy) "${hours}" else "$hours"
            }
            else -> {
                // 90 seconds gives 1.5, which rounds up to 2 minutes; 10 seconds still shows 1.
                val minutes = maxOf(1, ceil(remainingMs / 60_000.0).toInt())
                if (isUy) "${minutes}" else "$minutes"
            }
        }
    }

    private fun parseDeadlineMs(raw: String?): Long? {
        val text = raw?.trim().orEmpty()
        if (text.isEmpty()) return null
        return try {
            // Instant is tried first; OffsetDateTime is the second attempt for text carrying an
            // explicit offset.
            Instant.parse(text).toEpochMilli()
        } catch (e: Exception) {
            try {
                OffsetDateTime.parse(text).toInstant().toEpochMilli()
            } catch (e: DateTimeParseException) {
                // Unparsable text gives no countdown rather than an error.
                null
            }
        }
    }
}
