/*
 * Keeps one ongoing, low-priority notification for the open live room. start marks the session
 * active and posts it, update reposts only while active, and stop clears the flag and cancels the
 * notification. An update that arrives after stop therefore cannot bring the notification back.
 * show builds the text from the snapshot, creates the channel on first use, and posts under one
 * fixed id, so each post replaces the previous one.
 */
package tech.brarerix.tekliname.feature.invitations.session

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.InvitationShareUrl

/**
 * The live room session: an ongoing notification with the room's title, music state, counts and
 * latest message, kept while a live room is open.
 */
object InvitationLiveRoomSessionCoordinator {
    private const val CHANNEL_ID = "invitation_live_room"
    private const val NOTIFICATION_ID = 42003

    /**
     * Volatile so a stop on one thread is seen by an update on another; update has no effect until
     * start has run.
     */
    @Volatile
    private var active = false

    fun start(context: Context, snapshot: InvitationLiveRoomSessionSnapshot) {
        active = true
        show(context, snapshot)
    }

    /** Refreshes a started session; does nothing after stop. */
    fun update(context: Context, snapshot: InvitationLiveRoomSessionSnapshot) {
        if (active) show(context, snapshot)
    }

    fun stop(context: Context) {
        active = false
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    private fun show(context: Context, snapshot: InvitationLiveRoomSessionSnapshot) {
        val manager = NotificationManagerCompat.from(context)
        // Returns without posting when notifications are off, but start has already set active, so
        // later updates keep trying.
        if (!manager.areNotificationsEnabled()) return
        val language = if (snapshot.isUrdu) AppLanguage.UG else AppLanguage.ZH
        ensureChannel(context, language)
        val music = if (!snapshot.hasMusic) {
            null
        } else if (snapshot.isMusicPlaying) {
            WeddingPlanStringRes.get(R.string.live_room_notification_playing, language)
        } else {
            WeddingPlanStringRes.get(R.string.live_room_notification_paused, language)
        }
        val counts = "${WeddingPlanStringRes.get(R.string.live_room_rsvp, language)} ${snapshot.confirmedCount} · " +
            "${WeddingPlanStringRes.get(R.string.live_room_gift, language)} ${snapshot.giftCount}"
        // A blank subtitle and a missing music line are dropped before joining. For example,
        // subtitle "Hall", music playing, 12 confirmed and 3 gifts give "Hall · playing label ·
        // RSVP label 12 · gift label 3".
        val text = listOfNotNull(snapshot.subtitle.ifBlank { null }, music, counts).joinToString(" · ")
        // setPackage keeps the public page link inside this app. The flags reuse the activity if
        // it is already in the task instead of stacking another copy.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(InvitationShareUrl.publicPage(snapshot.invitationId, null)))
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(snapshot.title)
            .setContentText(text)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    NOTIFICATION_ID,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ),
            )
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setPriority(NotificationCompat.PRIORITY_LOW)
        // Only a non-blank latest message switches to the expanded style, with the composed text
        // kept as its summary.
        snapshot.latestMessage?.takeIf { it.isNotBlank() }?.let {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(it).setSummaryText(text))
        }
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    private fun ensureChannel(context: Context, language: AppLanguage) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // An existing channel is kept as it is, so its name and description stay in the language
        // of the first post even if the language later changes.
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        manager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                WeddingPlanStringRes.get(R.string.live_room_notification_channel, language),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = WeddingPlanStringRes.get(R.string.live_room_notification_channel_desc, language)
                setShowBadge(false)
            },
        )
    }
}
