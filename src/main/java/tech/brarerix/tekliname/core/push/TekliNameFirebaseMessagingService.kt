/*
 * Receives FCM messages and routes them by the "type" data key, falling back to "action".
 * Widget-sync messages queue an immediate widget refresh and can show an RSVP alert. Any other
 * non-empty type becomes a generic customer notification. Both paths end by refreshing the
 * notification badge in the background, and new tokens are passed to CustomerPushRegistrar.
 */
package tech.brarerix.tekliname.core.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.notifications.UserNotificationBadgeStore
import tech.brarerix.tekliname.core.widget.MilestoneWidgetPushSyncPreferences
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSyncScheduler

/**
 * Menangani pesan FCM untuk sync widget, alert RSVP, dan notifikasi pelanggan umum.
 * Badge notifikasi diperbarui melalui [UserNotificationBadgeStore].
 */
class TekliNameFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        CustomerPushRegistrar.onNewToken(applicationContext, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // An empty "type" is not replaced by "action", because the elvis operator only skips null.
        // Such a message is dropped at the empty case below.
        val type = data["type"] ?: data["action"]

        when (type) {
            "milestone_widget_sync" -> handleMilestoneWidgetSync(message, data)
            null, "" -> return
            else -> handleGenericNotification(message, data, type)
        }
    }

    private fun handleMilestoneWidgetSync(message: RemoteMessage, data: Map<String, String>) {
        // When push sync is disabled, the whole message is ignored, including the alert and the
        // badge refresh.
        if (!MilestoneWidgetPushSyncPreferences.isEnabled(applicationContext)) return

        MilestoneWidgetSyncScheduler.enqueueImmediate(applicationContext)

        val reason = data["reason"]
        if (reason == "rsvp_confirmed") {
            // Text from the data payload wins over the notification block. The alert appears only
            // when both title and body are non-blank, and any other reason only triggers the sync.
            val title = data["alert_title"]?.takeIf { it.isNotBlank() }
                ?: message.notification?.title
            val body = data["alert_body"]?.takeIf { it.isNotBlank() }
                ?: message.notification?.body
            if (!title.isNullOrBlank() && !body.isNullOrBlank()) {
                MilestoneRsvpAlertNotification.show(
                    context = applicationContext,
                    title = title,
                    body = body,
                    invitationId = data["invitation_id"],
                )
            }
        }

        refreshBadge()
    }

    private fun handleGenericNotification(
        message: RemoteMessage,
        data: Map<String, String>,
        type: String,
    ) {
        // A blank data value falls back to the notification block. If that is also null, the
        // handler returns before posting anything or refreshing the badge.
        val title = data["alert_title"]?.takeIf { it.isNotBlank() }
            ?: message.notification?.title ?: return
        val body = data["alert_body"]?.takeIf { it.isNotBlank() }
            ?: message.notification?.body ?: return

        GenericCustomerNotification.show(
            context = applicationContext,
            title = title,
            body = body,
            notificationType = type,
            objectId = data["object_id"],
            invitationId = data["invitation_id"],
            deepLink = data["deep_link"],
        )

        refreshBadge()
    }

    private fun refreshBadge() {
        // The refresh runs on the IO dispatcher, so the message callback returns without waiting
        // for it.
        CoroutineScope(Dispatchers.IO).launch {
            UserNotificationBadgeStore.refresh(applicationContext)
        }
    }
}
