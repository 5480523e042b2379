/*
 * Turns an order detail into a calendar event draft, then wraps that draft in an insert intent for
 * the system calendar app, so buildDraft runs first and supplies every extra the intent carries.
 */
package tech.brarerix.tekliname.core.orders

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserOrderDetailDto
import java.time.Instant
import java.util.concurrent.TimeUnit

object OrderCalendarHelper {

    data class EventDraft(
        val title: String,
        val startMs: Long,
        val endMs: Long,
        val location: String
    )

    fun buildDraft(detail: UserOrderDetailDto, language: AppLanguage): EventDraft? {
        val meta = detail.calendarMeta
        /**
         * The start comes from the event or booking date, then the calendar meta's event date; if
         * none parses, no draft is built.
         */
        val startInstant: Instant = ServiceOrderCountdown.serviceTarget(detail.eventDate, detail.bookingDate)
            ?: ServiceOrderCountdown.parseDate(meta?.eventDate)
            ?: return null
        val startMs = startInstant.toEpochMilli()
        val endInstant = ServiceOrderCountdown.parseDate(meta?.eventEnd)
        /**
         * An end is kept only if strictly after the start; otherwise, e.g. start 10:00 with a
         * 09:00 or missing end, it becomes 13:00.
         */
        val endMs = endInstant?.toEpochMilli()
            ?.takeIf { it > startMs }
            ?: (startMs + TimeUnit.HOURS.toMillis(3))

        val name = detail.serviceInfo?.name ?: if (language == AppLanguage.UG) {
            "زاكاز"
        } else {
            "预约"
        }
        val title = (meta?.summary ?: "$name · ${detail.contactName.orEmpty()}")
            .take(200)
        /**
         * Takes the first non-null of four sources, else empty, capped at 200 characters like the
         * title.
         */
        val location = (meta?.location
            ?: detail.eventLocation
            ?: detail.merchantInfo?.address
            ?: meta?.resourceName
            ?: "").take(200)

        return EventDraft(title, startMs, endMs, location)
    }

    /** Builds an insert intent that hands the event off to the system calendar app. */
    fun launchInsertIntent(context: Context, draft: EventDraft): Intent =
        Intent(Intent.ACTION_INSERT).apply {
            data = CalendarContract.Events.CONTENT_URI
            putExtra(CalendarContract.Events.TITLE, draft.title)
            putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, draft.startMs)
            putExtra(CalendarContract.EXTRA_EVENT_END_TIME, draft.endMs)
            putExtra(CalendarContract.Events.EVENT_LOCATION, draft.location)
            // Required when starting an activity from a non-activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
}
