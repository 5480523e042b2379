/*
 * Decides whether a start time and duration on a booking date collide with occupied timeline
 * slots. It turns that result into per-session chips, a short availability hint and a waitlist
 * decision. Times are parsed to minutes of the day after BookingTimePolicy.normalizeTime, and an
 * interval whose end is not after its start is treated as crossing midnight.
 * refSessionAvailability is the core check: buildRefSessionChips and
 * shouldShowWaitlistForSelection both call it, and formatAvailHint counts the chips it produces.
 */
package tech.brarerix.tekliname.core.booking

import kotlin.math.round
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BookingSlotOptionDto
import tech.brarerix.tekliname.core.models.BookingTimePolicy
import tech.brarerix.tekliname.core.models.TimelineOccupiedSlotDto
import tech.brarerix.tekliname.core.models.TimelineResourceDto

/**
 * Returns false for an unparseable start or a non-positive duration, and skips slots whose labels
 * don't parse. Example: 18:00 for 2.5 h covers minutes 1080 to 1230, which overlaps a slot from
 * 20:00 to 22:00 (1200 to 1320).
 */
fun bookingOverlapsOccupied(
    pickerTime: String,
    durationHours: Double,
    occupiedList: List<TimelineOccupiedSlotDto>,
): Boolean {
    val start = timeToMinutes(pickerTime) ?: return false
    if (durationHours <= 0) return false
    // The end is not wrapped, so 23:00 plus 2 h gives 1500, past 1440.
    val end = start + round(durationHours * 60).toInt()
    return occupiedList.any { slot ->
        val slotStart = timeToMinutes(slot.startLabel ?: "") ?: return@any false
        val slotEnd = timeToMinutes(slot.endLabel ?: "") ?: return@any false
        intervalsOverlapMinutes(start, end, slotStart, slotEnd)
    }
}

/**
 * Needs at least an hour and a minute field, and any later fields are ignored. "9:30" gives 570; a
 * non-numeric part gives null.
 */
private fun timeToMinutes(time: String): Int? {
    val norm = BookingTimePolicy.normalizeTime(time)
    val parts = norm.split(':')
    if (parts.size < 2) return null
    val h = parts[0].toIntOrNull() ?: return null
    val m = parts[1].toIntOrNull() ?: return null
    return h * 60 + m
}

// An end at or before the start is taken as crossing midnight.
private fun normalizeInterval(startMin: Int, endMin: Int): Pair<Int, Int> {
    val end = if (endMin <= startMin) endMin + 24 * 60 else endMin
    return startMin to end
}

private fun intervalsOverlapMinutes(
    aStart: Int,
    aEnd: Int,
    bStart: Int,
    bEnd: Int,
): Boolean {
    val a = normalizeInterval(aStart, aEnd)
    val b = normalizeInterval(bStart, bEnd)
    // The comparisons are strict, so touching intervals such as 10:00–12:00 and 12:00–14:00 do not
    // overlap.
    return a.first < b.second && a.second > b.first
}

/**
 * A start that BookingTimePolicy rejects for dateStr counts as blocked, while an unparseable
 * session counts as available.
 */
fun refSessionAvailability(
    session: String,
    durationHours: Double,
    occupiedList: List<TimelineOccupiedSlotDto>,
    dateStr: String,
): RefSessionAvailability {
    if (!BookingTimePolicy.isBookingStartBookable(dateStr, session)) {
        return RefSessionAvailability.CONFIRMED_BLOCKED
    }
    val start = timeToMinutes(session) ?: return RefSessionAvailability.AVAILABLE
    val end = start + round(60 * durationHours).toInt()
    var hasConfirmed = false
    var hasPending = false
    occupiedList.forEach { slot ->
        val slotStart = timeToMinutes(slot.startLabel ?: "") ?: return@forEach
        val slotEnd = timeToMinutes(slot.endLabel ?: "") ?: return@forEach
        if (!intervalsOverlapMinutes(start, end, slotStart, slotEnd)) return@forEach
        // An overlapping slot that allows a waitlist marks the session pending. A UI-locked slot,
        // or any other overlapping slot, marks it confirmed. Confirmed outranks pending below.
        when {
            slot.allowsWaitlist() -> hasPending = true
            slot.isUiLocked() -> hasConfirmed = true
            slot.allowsWaitlist() -> Unit
            else -> hasConfirmed = true
        }
    }
    when {
        hasConfirmed -> return RefSessionAvailability.CONFIRMED_BLOCKED
        hasPending -> return RefSessionAvailability.PENDING_WAITLIST
    }
    if (bookingOverlapsOccupied(session, durationHours, occupiedList)) {
        return RefSessionAvailability.CONFIRMED_BLOCKED
    }
    return RefSessionAvailability.AVAILABLE
}

/**
 * Produces one chip per session, in input order; only a pending session gets waitlistAllowed.
 */
fun buildRefSessionChips(
    sessions: List<String>,
    durationHours: Double,
    occupied: List<TimelineOccupiedSlotDto>,
    selectedDate: String,
): List<RefSessionChip> =
    sessions.map { s ->
        when (refSessionAvailability(s, durationHours, occupied, selectedDate)) {
            RefSessionAvailability.AVAILABLE -> RefSessionChip(s, occupied = false)
            RefSessionAvailability.PENDING_WAITLIST ->
                RefSessionChip(s, occupied = true, waitlistAllowed = true)
            RefSessionAvailability.CONFIRMED_BLOCKED -> RefSessionChip(s, occupied = true)
        }
    }

/**
 * An empty list gives an empty string. Free chips take precedence: 2 free and 3 waitlist chips
 * yield the free-count text.
 */
fun formatAvailHint(chips: List<RefSessionChip>, language: AppLanguage): String {
    if (chips.isEmpty()) return ""
    val availableCount = chips.count { !it.occupied }
    val waitlistCount = chips.count { it.waitlistAllowed }
    return when {
        availableCount <= 0 && waitlistCount <= 0 ->
            if (language == AppLanguage.UG) "\u0628\u06c7 \u0643\u06c8\u0646 \u062a\u0648\u0644\u06c7\u0642" else "当日已满"
        availableCount > 0 ->
            if (language == AppLanguage.UG) "\u0626\u06d0\u0686\u0649\u0644\u063a\u0627\u0646 $availableCount \u06cb\u0627\u0642\u0649\u062a" else "可约余$availableCount"
        else ->
            if (language == AppLanguage.UG) "\u0643\u06c8\u062a\u06c8\u0634\u0643\u06d5 \u0628\u0648\u0644\u0649\u062f\u06c7 $waitlistCount" else "${waitlistCount}个时段可候补"
    }
}

/**
 * True only with the waitlist enabled, in timeline mode, with a date, a resource and a time that
 * is not blank after normalization.
 */
fun shouldShowWaitlistForSelection(
    waitlistEnabled: Boolean,
    isTimelineMode: Boolean,
    selectedDate: String,
    manualTime: String,
    durationHours: Double,
    selectedResource: TimelineResourceDto?,
    slots: List<BookingSlotOptionDto>,
): Boolean {
    if (!waitlistEnabled || selectedDate.isBlank() || !isTimelineMode) return false
    val timelineRes = selectedResource ?: return false
    val time = BookingTimePolicy.normalizeTime(manualTime)
    if (time.isBlank()) return false
    // A non-positive duration falls back to the resource default, then to 3.0 hours.
    val duration = durationHours.takeIf { it > 0 }
        ?: timelineRes.defaultDurationHours
        ?: 3.0
    return refSessionAvailability(
        session = time,
        durationHours = duration,
        occupiedList = timelineRes.occupied ?: emptyList(),
        dateStr = selectedDate,
    ) == RefSessionAvailability.PENDING_WAITLIST
}
