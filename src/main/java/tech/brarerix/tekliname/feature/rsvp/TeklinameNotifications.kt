/*
 * Posts a local notification once a guest's RSVP has been sent, creating the notification channel
 * the first time it is needed.
 */
package tech.brarerix.tekliname.feature.rsvp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import tech.brarerix.tekliname.R

/** Local notifications of the RSVP flow. */
internal object TeklinameNotifications {

    private const val CHANNEL_ID = "rsvp_receipts"

    /** Confirms on this device that the RSVP was accepted. */
    fun postRsvpReceived(context: Context, guestName: String) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // The channel is created only when it is missing, so later calls reuse it and keep any
        // settings the user changed on it.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.milestone_rsvp_notification_channel),
                    NotificationManager.IMPORTANCE_DEFAULT,
                ),
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.rsvp_submit_success))
            .setContentText(guestName)
            .setAutoCancel(true)
            .build()
        // The id is the fixed hash of the channel id, so a new receipt replaces the earlier one
        // instead of adding a second notification.
        NotificationManagerCompat.from(context).notify(CHANNEL_ID.hashCode(), notification)
    }
}
