/*
 * Checks a user-entered reschedule date and time. It returns a localized error message, or null
 * when the pair parses and lies strictly in the future.
 */
package tech.brarerix.tekliname.core.orders

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

object OrderRescheduleValidation {
    fun validate(date: String, time: String, language: AppLanguage): String? {
        val d = date.trim()
        if (d.isEmpty()) {
            return WeddingPlanStringRes.get(R.string.orders_modify_booking_need_date, language)
        }

        // A blank time takes the same 10:00 default that modifyBookingDefaults uses.
        val t = time.trim().ifEmpty { "10:00" }
        return runCatching {
            // The strict pattern needs two-digit hours, so "9:30" fails parsing. runCatching turns
            // that into the invalid-datetime message.
            LocalDateTime.parse("$d $t", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        }.fold(
            onSuccess = { proposed ->
                if (!proposed.isAfter(LocalDateTime.now())) {
                    WeddingPlanStringRes.get(R.string.orders_modify_booking_past_datetime, language)
                } else {
                    null
                }
            },
            onFailure = {
                WeddingPlanStringRes.get(R.string.orders_modify_booking_invalid_datetime, language)
            },
        )
    }
}
