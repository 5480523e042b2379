/*
 * Posts or removes one ongoing, low-priority notification built from a milestone widget snapshot.
 * sync checks the live-activity preference first, then makes sure the channel exists. It cancels
 * the notification when the snapshot is missing, its phase is "empty" or its anchor date is blank.
 * Otherwise it posts under one fixed id, so each call replaces the previous notification. Taps
 * open the app through deep-link activity intents whose request codes are derived from that same
 * id.
 */
package tech.brarerix.tekliname.core.widget

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import tech.brarerix.tekliname.R

/**
 * Ongoing notification mirroring the milestone widget; cancelled when disabled
 * or when there is no milestone to show.
 */
object MilestoneOngoingNotification {
    private const val CHANNEL_ID = "milestone_live"
    /**
     * The id shared by notify and cancel, and the base for the pending intent request codes.
     */
    private const val NOTIFICATION_ID = 42002

    fun sync(context: Context, snapshot: MilestoneWidgetSnapshot?) {
        if (!MilestoneLiveActivityPreferences.isEnabled(context)) {
            cancel(context)
            return
        }
        ensureChannel(context)
        val snap = snapshot ?: run {
            cancel(context)
            return
        }
        if (snap.display.phase == "empty" || snap.anchorDate.isNullOrBlank()) {
            cancel(context)
            return
        }
        val display = snap.display
        // Progress is clamped to 0..1 and scaled to a percent. For example, 0.004 truncates to 0
        // and is lifted to 1, so the bar is never empty, while 1.7 caps at 100.
        val progressPct = (display.progress.coerceIn(0.0, 1.0) * 100).toInt().coerceAtLeast(1)
        val contentIntent = pendingActivityIntent(context, snap.widgetDeepLink(), 0)
        val rsvpPulse = snap.hostRsvpPulseLabel()
        // Joins the headline, the RSVP label when there is one and a non-blank subline with middle
        // dots, e.g. "headline · label · subline".
        val contentText = buildString {
            append(display.headline)
            rsvpPulse?.let { append(" · ").append(it) }
            display.subline?.takeIf { it.isNotBlank() }?.let {
                append(" · ").append(it)
            }
        }
        // The expanded text prefers a non-blank memory snippet and falls back to the record-today
        // label, which may itself be null or blank.
        val bigText = snap.memorySnippet?.takeIf { it.isNotBlank() }
            ?: display.recordTodayLabel

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(snap.title)
            .setContentText(contentText)
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setProgress(100, progressPct, false)

        // The action button is added only for a non-blank record-today label. Request code 1 keeps
        // its pending intent apart from the content intent, which uses 0.
        display.recordTodayLabel?.takeIf { it.isNotBlank() }?.let { action ->
            builder.addAction(
                0,
                action,
                pendingActivityIntent(context, snap.recordTodayDeepLink(), 1),
            )
        }

        // Without usable text the notification keeps the default style and shows only contentText.
        if (!bigText.isNullOrBlank()) {
            builder.setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(bigText)
                    .setSummaryText(contentText),
            )
        }

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
    }

    /**
     * sync calls this on every path that should leave nothing on screen.
     */
    fun cancel(context: Context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    private fun pendingActivityIntent(context: Context, deepLink: String, requestCode: Int): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).apply {
            // setPackage limits the view intent to this app's own activities.
            setPackage(context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Request codes come out as 42002 for the content tap and 42003 for the action.
        // FLAG_IMMUTABLE stops the receiver from altering the intent.
        return PendingIntent.getActivity(context, NOTIFICATION_ID + requestCode, intent, flags)
    }

    private fun ensureChannel(context: Context) {
        // Returns quietly if the manager is unavailable and skips creation when the channel
        // already exists, so running this on every sync is cheap.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        // Channel importance is fixed once the channel is created, so changing IMPORTANCE_LOW here
        // does not affect installs that already have the channel.
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.milestone_live_notification_channel),
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = context.getString(R.string.milestone_live_notification_channel_desc)
            setShowBadge(false)
        }
        manager.createNotificationChannel(channel)
    }
}
