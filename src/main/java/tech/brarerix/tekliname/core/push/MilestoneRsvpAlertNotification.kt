package tech.brarerix.tekliname.core.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import tech.brarerix.tekliname.MainActivity
import tech.brarerix.tekliname.R

object MilestoneRsvpAlertNotification {

    private const val CHANNEL_ID = "milestone_rsvp_alerts"
    /**
     * This constant is used both as the PendingIntent request code and as the notification id.
     */
    private const val NOTIFICATION_ID = 1_297_240_918

    fun show(
        context: Context,
        title: String,
        body: String,
        invitationId: String?,
    ) {
        ensureChannel(context)

        val deepLink = invitationId?.trim()?.takeIf { it.isNotEmpty() }?.let { id ->
            "tekli://invitation/$id"
        }

        val launchIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (deepLink != null) {
                data = Uri.parse(deepLink)
            }
        }

        // FLAG_IMMUTABLE stops other apps from altering the intent. FLAG_UPDATE_CURRENT refreshes
        // the extras of a matching pending intent that already exists.
        val contentIntent = PendingIntent.getActivity(
            context,
            NOTIFICATION_ID,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    /**
     * This is created once, like the customer channel. If the channel already exists, its
     * user-chosen settings are left as they are.
     */
    private fun ensureChannel(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return

        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.milestone_rsvp_notification_channel),
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = context.getString(R.string.milestone_rsvp_notification_channel_desc)
        }
        manager.createNotificationChannel(channel)
    }
}
