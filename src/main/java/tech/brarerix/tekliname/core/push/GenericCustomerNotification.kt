/*
 * Shows a status-bar notification for a customer push message. The deep link is chosen by
 * notification type, and tapping the notification opens MainActivity. `show` first makes sure the
 * channel exists, then resolves the link and wraps the launch intent in a PendingIntent. It
 * derives one request code and uses it both for that PendingIntent and as the notification id,
 * then posts.
 */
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

/**
 * Menampilkan notifikasi sistem (status bar) untuk notifikasi pelanggan.
 * Menyusun deep link `tekli://invitations?status=…&highlight=…` untuk undangan yang disetujui/ditolak.
 */
object GenericCustomerNotification {

    private const val CHANNEL_ID = "customer_notifications"

    fun show(
        context: Context,
        title: String,
        body: String,
        notificationType: String,
        objectId: String? = null,
        invitationId: String? = null,
        deepLink: String? = null,
    ) {
        ensureChannel(context)

        val resolvedDeepLink =
            when (notificationType) {
                "invitation_approved", "invitation_rejected" -> {
                    val status = if (notificationType == "invitation_rejected") "rejected" else "published"
                    // invitationId takes priority over objectId, and blank values count as
                    // missing. When both are missing, the highlight parameter is left out.
                    val highlightId = invitationId?.trim()?.takeIf { it.isNotEmpty() }
                        ?: objectId?.trim()?.takeIf { it.isNotEmpty() }
                    buildString {
                        append("tekli://invitations?status=")
                        append(status)
                        if (highlightId != null) {
                            append("&highlight=")
                            append(highlightId)
                        }
                    }
                }
                else -> deepLink?.trim()?.takeIf { it.startsWith("tekli://") }
                    ?: invitationId?.trim()?.takeIf { it.isNotEmpty() }?.let { id ->
                        "tekli://invitation/$id"
                    }
            }

        val launchIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // With no resolved link, the intent simply opens MainActivity without data.
            if (resolvedDeepLink != null) {
                data = Uri.parse(resolvedDeepLink)
            }
        }

        // The mask clears the sign bit, so the code is never negative. The same type and objectId
        // always give the same code, so a later push for that pair replaces the earlier
        // notification. invitationId plays no part in the code.
        val requestCode = (notificationType + (objectId ?: "")).hashCode() and 0x7fffffff
        val contentIntent = PendingIntent.getActivity(
            context,
            requestCode,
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

        NotificationManagerCompat.from(context).notify(requestCode, notification)
    }

    /**
     * The channel is created only when missing. Its name and description are therefore read only
     * on first creation, and later changes to those strings do not reach an existing channel. A
     * null system service ends the call silently.
     */
    private fun ensureChannel(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return

        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.customer_notification_channel),
            NotificationManager.IMPORTANCE_DEFAULT,
        ).apply {
            description = context.getString(R.string.customer_notification_channel_desc)
        }
        manager.createNotificationChannel(channel)
    }
}
