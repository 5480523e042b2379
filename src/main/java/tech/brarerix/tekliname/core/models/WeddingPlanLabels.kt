/*
 * Turns status, venue, role, event-type and sync codes from plan data into display text in the
 * caller's AppLanguage, fetching every string through WeddingPlanStringRes.get. The only fields
 * are two fixed key lists, so the methods can be called in any order. Date-only values are read
 * from their first ten characters as year-month-day. Timestamps go through up to three parsers
 * before becoming a relative-age phrase. formatSyncSummaryMessage builds one line per filled item
 * from syncFillLabel and syncFillDisplayValue, and the latter reuses formatDisplayDate.
 */
package tech.brarerix.tekliname.core.models

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.OffsetDateTime
import java.util.Calendar
import java.util.Locale
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

object WeddingPlanLabels {
    /**
     * Each key here has its own branch in venueType; any other value, including null, falls
     * through to the other label there.
     */
    private val venueTypeKeys = listOf("hotel_hall", "restaurant_room", "theater", "party_venue", "other")
    /**
     * Each key matches a branch of contactRole, which also maps null and unknown roles to the
     * other label.
     */
    private val contactRoleKeys = listOf("host", "treasurer", "other")

    fun getVenueTypeKeys(): List<String> = venueTypeKeys
    fun getContactRoleKeys(): List<String> = contactRoleKeys

    fun contactRole(role: String?, lang: AppLanguage): String = when (role) {
        "host" -> WeddingPlanStringRes.get(R.string.wedding_plans_contact_role_host, lang)
        "treasurer" -> WeddingPlanStringRes.get(R.string.wedding_plans_contact_role_treasurer, lang)
        else -> WeddingPlanStringRes.get(R.string.wedding_plans_contact_role_other, lang)
    }

    fun formatDisplayDate(dateStr: String?, lang: AppLanguage): String {
        // Only the first ten characters after trimming are read, so a value shaped like YYYY-MM-DD
        // followed by a time suffix is handled as its date part alone.
        val trimmed = dateStr?.trim()?.take(10).orEmpty()
        // Input shorter than ten characters comes back as given rather than being reformatted;
        // null gives an empty result.
        if (trimmed.length < 10) return dateStr.orEmpty().ifBlank { "" }
        val parts = trimmed.split('-')
        // If the prefix does not split into exactly three numeric parts, the ten-character prefix
        // is returned unchanged.
        if (parts.size != 3) return trimmed
        val y = parts[0].toIntOrNull() ?: return trimmed
        val m = parts[1].toIntOrNull() ?: return trimmed
        val d = parts[2].toIntOrNull() ?: return trimmed
        // The Uyghur branch formats with Locale.US so the numbers are written with ASCII digits
        // whatever the device locale.
        return if (lang == AppLanguage.UG) {
            String.format(Locale.US, "", y, m, d)
        } else {
            "$y$m$d"
        }
    }

    fun timeAgoText(iso: String?, lang: AppLanguage): String {
        val raw = iso?.trim().orEmpty()
        if (raw.isEmpty()) return ""
        // The dash-to-slash form is used only by the third, zone-less parser below.
        val normalized = raw.replace('-', '/')
        // Parsers are tried in turn: Instant.parse takes UTC text ending in Z, OffsetDateTime
        // takes an explicit offset such as +05:00, and SimpleDateFormat reads a zone-less value at
        // second precision in the device's default zone.
        val time = try {
            Instant.parse(raw).toEpochMilli()
        } catch (e: Exception) {
            try {
                OffsetDateTime.parse(raw).toInstant().toEpochMilli()
            } catch (e: Exception) {
                try {
                    SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss", Locale.US).parse(normalized)?.time
                } catch (e: ParseException) {
                    null
                }
            }
        } ?: return ""

        val diff = System.currentTimeMillis() - time
        // Timestamps in the future also give an empty result.
        if (diff < 0) return ""
        // The three units are computed independently and the first threshold that fits wins, e.g.
        // 90 minutes gives minutes 90 and hours 1, so the hours phrase is shown with 1.
        val minutes = (diff / 60_000).toInt()
        val hours = (diff / 3_600_000).toInt()
        val days = (diff / 86_400_000).toInt()
        return when {
            minutes < 1 -> WeddingPlanStringRes.get(R.string.wedding_plans_time_ago_just_now, lang)
            minutes < 60 -> WeddingPlanStringRes.get(R.string.wedding_plans_time_ago_minutes, lang, minutes)
            hours < 24 -> WeddingPlanStringRes.get(R.string.wedding_plans_time_ago_hours, lang, hours)
            // Anything from 30 days on uses the single earlier phrase with no count.
            days < 30 -> WeddingPlanStringRes.get(R.string.wedding_plans_time_ago_days, lang, days)
            else -> WeddingPlanStringRes.get(R.string.wedding_plans_time_ago_earlier, lang)
        }
    }

    /** Label of a preset event type; empty when none is chosen. */
    fun eventTypeDisplayLabel(eventType: WeddingPlanEventTypeDto?, lang: AppLanguage): String =
        eventType?.label(lang).orEmpty()

    fun eventTypeLabel(
        eventType: String?,
        labelZh: String?,
        labelUg: String?,
        lang: AppLanguage,
    ): String {
        // Legacy event-type keys win over any stored labels.
        legacyEventTypeLabel(eventType, lang)?.let { return it }
        return when {
            // The Uyghur label is used only when non-blank; otherwise labelZh is taken even if
            // blank, then the raw key, e.g. UG with a blank labelUg and labelZh present returns
            // labelZh.
            lang == AppLanguage.UG && !labelUg.isNullOrBlank() -> labelUg
            labelZh != null -> labelZh
            eventType != null -> eventType
            else -> ""
        }
    }

    private fun legacyEventTypeLabel(eventType: String?, lang: AppLanguage): String? = when (eventType) {
        "wedding_simple" -> WeddingPlanStringRes.get(R.string.wedding_plans_legacy_event_wedding_simple, lang)
        "wedding_urumqi" -> WeddingPlanStringRes.get(R.string.wedding_plans_legacy_event_wedding_urumqi, lang)
        "wedding_rural" -> WeddingPlanStringRes.get(R.string.wedding_plans_legacy_event_wedding_rural, lang)
        "custom" -> WeddingPlanStringRes.get(R.string.wedding_plans_legacy_event_custom, lang)
        else -> null
    }

    /**
     * Unlike planStatus, unknown or null statuses give null here, so callers can omit the hint
     * entirely.
     */
    fun planStatusHint(status: String?, lang: AppLanguage): String? = when (status) {
        "draft" -> WeddingPlanStringRes.get(R.string.wedding_plans_plan_hint_draft, lang)
        "booking" -> WeddingPlanStringRes.get(R.string.wedding_plans_plan_hint_booking, lang)
        "ready_for_invite" -> WeddingPlanStringRes.get(R.string.wedding_plans_plan_hint_ready_for_invite, lang)
        "invited" -> WeddingPlanStringRes.get(R.string.wedding_plans_plan_hint_invited, lang)
        else -> null
    }

    /**
     * Matching is case-insensitive via Locale.ROOT, so PUBLISHED maps like published; unknown
     * values come back with their original casing.
     */
    fun invitationStatus(status: String, lang: AppLanguage): String =
        when (status.lowercase(Locale.ROOT)) {
            "published" -> WeddingPlanStringRes.get(R.string.wedding_plans_invitation_status_published, lang)
            "reviewing" -> WeddingPlanStringRes.get(R.string.wedding_plans_invitation_status_reviewing, lang)
            "rejected" -> WeddingPlanStringRes.get(R.string.wedding_plans_invitation_status_rejected, lang)
            "cancelled" -> WeddingPlanStringRes.get(R.string.wedding_plans_invitation_status_cancelled, lang)
            "draft" -> WeddingPlanStringRes.get(R.string.wedding_plans_invitation_status_draft, lang)
            else -> status
        }

    /**
     * A null event type or an unrecognised nameFields value falls back to the groom hints.
     */
    fun nameHints(eventType: WeddingPlanEventTypeDto?, lang: AppLanguage): WeddingPlanNameHints =
        when (eventType?.nameFields) {
            "person" -> WeddingPlanNameHints(
                primary = WeddingPlanStringRes.get(R.string.wedding_plans_name_hint_person_primary, lang),
                secondary = WeddingPlanStringRes.get(R.string.wedding_plans_name_hint_person_secondary, lang),
            )
            "deceased" -> WeddingPlanNameHints(
                primary = WeddingPlanStringRes.get(R.string.wedding_plans_name_hint_deceased_primary, lang),
                secondary = WeddingPlanStringRes.get(R.string.wedding_plans_name_hint_deceased_secondary, lang),
            )
            "child" -> WeddingPlanNameHints(
                primary = WeddingPlanStringRes.get(R.string.wedding_plans_name_hint_child_primary, lang),
                secondary = WeddingPlanStringRes.get(R.string.wedding_plans_name_hint_child_secondary, lang),
            )
            "generic" -> WeddingPlanNameHints(
                primary = WeddingPlanStringRes.get(R.string.wedding_plans_name_hint_generic_primary, lang),
                secondary = WeddingPlanStringRes.get(R.string.wedding_plans_name_hint_generic_secondary, lang),
            )
            else -> WeddingPlanNameHints(
                primary = WeddingPlanStringRes.get(R.string.wedding_plans_name_hint_groom_primary, lang),
                secondary = WeddingPlanStringRes.get(R.string.wedding_plans_name_hint_groom_secondary, lang),
            )
        }

    fun planEditSyncHint(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_plan_edit_sync_hint, lang)

    fun eventTypeLockedHint(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.wedding_plans_event_type_locked_hint, lang)

    fun daysUntilText(dateStr: String?, lang: AppLanguage): String {
        val trimmed = dateStr?.trim()?.take(10).orEmpty()
        // Unlike formatDisplayDate, every malformed input here yields an empty string.
        if (trimmed.length < 10) return ""
        val parts = trimmed.split('-')
        if (parts.size != 3) return ""
        val y = parts[0].toIntOrNull() ?: return ""
        val m = parts[1].toIntOrNull() ?: return ""
        val d = parts[2].toIntOrNull() ?: return ""
        // Both ends are set to midnight in the device's default zone, so the count is in calendar
        // days; e.g. called any time on one day for the date two days later gives 2.
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val today = cal.timeInMillis
        // Calendar is lenient by default, so out-of-range parts roll over, e.g. month 13 becomes
        // January of the following year.
        cal.set(y, m - 1, d, 0, 0, 0)
        cal.set(Calendar.MILLISECOND, 0)
        // Integer division truncates toward zero before the sign is checked.
        val days = ((cal.timeInMillis - today) / 86_400_000L).toInt()
        return when {
            days > 0 -> WeddingPlanStringRes.get(R.string.wedding_plans_days_until_remaining, lang, days)
            days == 0 -> WeddingPlanStringRes.get(R.string.wedding_plans_days_until_today, lang)
            else -> WeddingPlanStringRes.get(R.string.wedding_plans_days_until_passed, lang, kotlin.math.abs(days))
        }
    }

    /**
     * Unknown statuses are shown as their raw text; only null gets the unknown label.
     */
    fun planStatus(status: String?, lang: AppLanguage): String = when (status) {
        "draft" -> WeddingPlanStringRes.get(R.string.wedding_plans_plan_status_draft, lang)
        "booking" -> WeddingPlanStringRes.get(R.string.wedding_plans_plan_status_booking, lang)
        "ready_for_invite" -> WeddingPlanStringRes.get(R.string.wedding_plans_plan_status_ready_for_invite, lang)
        "invited" -> WeddingPlanStringRes.get(R.string.wedding_plans_plan_status_invited, lang)
        else -> status ?: WeddingPlanStringRes.get(R.string.wedding_plans_status_unknown, lang)
    }

    /**
     * Same fallback as planStatus: raw text for unknown values, the unknown label only for null.
     */
    fun segmentStatus(status: String?, lang: AppLanguage): String = when (status) {
        "booked" -> WeddingPlanStringRes.get(R.string.wedding_plans_segment_status_booked, lang)
        "pending" -> WeddingPlanStringRes.get(R.string.wedding_plans_segment_status_pending, lang)
        "skipped" -> WeddingPlanStringRes.get(R.string.wedding_plans_segment_status_skipped, lang)
        else -> status ?: WeddingPlanStringRes.get(R.string.wedding_plans_status_unknown, lang)
    }

    fun venueType(type: String?, lang: AppLanguage): String = when (type) {
        "hotel_hall" -> WeddingPlanStringRes.get(R.string.wedding_plans_venue_type_hotel_hall, lang)
        "restaurant_room" -> WeddingPlanStringRes.get(R.string.wedding_plans_venue_type_restaurant_room, lang)
        "theater" -> WeddingPlanStringRes.get(R.string.wedding_plans_venue_type_theater, lang)
        "party_venue" -> WeddingPlanStringRes.get(R.string.wedding_plans_venue_type_party_venue, lang)
        else -> WeddingPlanStringRes.get(R.string.wedding_plans_venue_type_other, lang)
    }

    /**
     * Unrecognised ids are shown as the id itself.
     */
    fun syncFillLabel(id: String, lang: AppLanguage): String = when (id) {
        "couple" -> WeddingPlanStringRes.get(R.string.wedding_plans_sync_fill_couple, lang)
        "wedding_date" -> WeddingPlanStringRes.get(R.string.wedding_plans_sync_fill_date, lang)
        "timeline" -> WeddingPlanStringRes.get(R.string.wedding_plans_sync_fill_timeline, lang)
        "main_venue" -> WeddingPlanStringRes.get(R.string.wedding_plans_sync_fill_venue, lang)
        "contacts" -> WeddingPlanStringRes.get(R.string.wedding_plans_sync_fill_contacts, lang)
        "booked_segments" -> WeddingPlanStringRes.get(R.string.wedding_plans_sync_fill_booked, lang)
        "template_fields" -> WeddingPlanStringRes.get(R.string.wedding_plans_sync_fill_template_fields, lang)
        else -> id
    }

    /**
     * The date id goes through formatDisplayDate; the list-like ids pass their value as the
     * argument of a shared count string; all other values pass through unchanged.
     */
    fun syncFillDisplayValue(id: String, value: String, lang: AppLanguage): String = when (id) {
        "wedding_date" -> formatDisplayDate(value, lang)
        "timeline",
        "contacts",
        "booked_segments",
        "template_fields",
        -> WeddingPlanStringRes.get(R.string.wedding_plans_sync_fill_count, lang, value)
        else -> value
    }

    fun syncMissingReason(reasonId: String, lang: AppLanguage): String = when (reasonId) {
        "fill_plan_names" -> WeddingPlanStringRes.get(R.string.wedding_plans_sync_miss_names, lang)
        "fill_plan_date" -> WeddingPlanStringRes.get(R.string.wedding_plans_sync_miss_date, lang)
        "add_venue_on_segment" -> WeddingPlanStringRes.get(R.string.wedding_plans_sync_miss_venue, lang)
        else -> reasonId
    }

    /**
     * Each filled item becomes one line of label followed by its display value.
     */
    fun formatSyncSummaryMessage(summary: PlanSyncSummaryDto?, lang: AppLanguage): String {
        val filled = summary?.filled.orEmpty()
        // A null summary or an empty filled list both give the empty-preview message.
        if (filled.isEmpty()) {
            return WeddingPlanStringRes.get(R.string.wedding_plans_fill_preview_empty, lang)
        }
        // A null item value is passed on as an empty string, so a date item without a value goes
        // through formatDisplayDate's short-input path.
        return filled.joinToString(separator = "\n") { item ->
            "${syncFillLabel(item.id, lang)}${syncFillDisplayValue(item.id, item.value ?: "", lang)}"
        }
    }
}
