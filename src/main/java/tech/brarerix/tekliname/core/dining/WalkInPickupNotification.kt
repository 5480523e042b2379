package tech.brarerix.tekliname.core.dining

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.WalkInSessionDto

/**
 * Pesanan walk-in aktif: pickup code sebagai judul notifikasi.
 * Ongoing — tidak bisa digeser; hilang saat selesai / tutup.
 */
object WalkInPickupNotification {
    /**
     * Both sync paths, cancel and the PendingIntent request code share this ID, so each post
     * replaces the one notification instead of adding another.
     */
    private const val CHANNEL_ID = "walk_in_pickup"
    private const val NOTIFICATION_ID = 42011

    fun sync(
        context: Context,
        session: WalkInSessionDto,
        publicToken: String,
        guestToken: String,
    ) {
        val code = session.myGuest?.pickupCode?.trim().orEmpty()
        val pickupDone =
            session.myGuest?.pickupStatus == "done" ||
                session.releaseStatus == "released" ||
                session.releaseStatus == "closed" ||
                session.sessionStatus == "closed"
        // clear() also cancels, so the cancel after it only repeats that step. A finished session
        // is cleared whether or not the guest's code still comes with it.
        if (pickupDone) {
            WalkInSessionStore.clear(context)
            cancel(context)
            return
        }
        // A missing or blank code returns without cancelling, so any notification already shown
        // stays as it was.
        if (code.isEmpty()) return

        ensureChannel(context)
        val tableLabel = session.resourceName?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.walk_in_table_fallback)
        val statusLabel = session.myGuest?.pickupStatusLabel?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.walk_in_ordering)

        val uri = Uri.parse("tekli://walk-in/session").buildUpon()
            .appendQueryParameter("public_token", publicToken)
            .appendQueryParameter("guest_token", guestToken)
            .build()
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            setPackage(context.packageName)
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // FLAG_IMMUTABLE sets the mutability flag that Android 12+ targets require, and
        // FLAG_UPDATE_CURRENT lets a matching pending intent take the newest link.
        val pending = PendingIntent.getActivity(
            context,
            NOTIFICATION_ID,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        val title = "${context.getString(R.string.walk_in_pickup_code)} $code"
        // Example: "Table 4 · Ordering", with each blank label falling back to its string
        // resource.
        val text = listOf(tableLabel, statusLabel).joinToString(" · ")
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pending)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setStyle(NotificationCompat.BigTextStyle().bigText("$title\n$text"))
            .build()

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    /**
     * Unlike sync, this path has no done or closed check and cancels on a missing code. It also
     * leaves out public visibility and the expanded text style.
     */
    fun syncFromActive(context: Context, active: WalkInActiveSession) {
        val code = active.pickupCode?.trim().orEmpty()
        if (code.isEmpty()) {
            cancel(context)
            return
        }
        ensureChannel(context)
        val tableLabel = active.resourceName?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.walk_in_table_fallback)
        val statusLabel = active.pickupStatusLabel?.takeIf { it.isNotBlank() }
            ?: context.getString(R.string.walk_in_ordering)
        val intent = Intent(Intent.ACTION_VIEW, active.deepLinkUri()).apply {
            setPackage(context.packageName)
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pending = PendingIntent.getActivity(
            context,
            NOTIFICATION_ID,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val title = "${context.getString(R.string.walk_in_pickup_code)} $code"
        val text = listOf(tableLabel, statusLabel).joinToString(" · ")
        NotificationManagerCompat.from(context).notify(
            NOTIFICATION_ID,
            NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build(),
        )
    }

    fun cancel(context: Context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    private fun ensureChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        // An existing channel is left as it is, so later changes to the name, importance or badge
        // setting do not reach it.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.walk_in_pickup_notification_channel),
            NotificationManager.IMPORTANCE_LOW,
        ).apply {
            description = context.getString(R.string.walk_in_pickup_notification_channel_desc)
            setShowBadge(false)
        }
        nm.createNotificationChannel(channel)
    }
}
