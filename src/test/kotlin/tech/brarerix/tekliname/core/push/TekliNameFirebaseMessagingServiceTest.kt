/*
 * Feeds data messages straight into TekliNameFirebaseMessagingService and inspects the result
 * through Robolectric's NotificationManager shadow. receive builds a fresh service for each
 * message. posted expects exactly one notification, and its content intent must target
 * MainActivity with the given link as data. The widget-sync case also checks that the sync worker
 * was queued as unique work.
 */
package tech.brarerix.tekliname.core.push

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.MainActivity
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSyncWorker
import tech.brarerix.tekliname.stub.StandInServer

/** J58 (messages): FCM hands the service a message; it posts its notification, which opens MainActivity at its link, or runs its sync. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TekliNameFirebaseMessagingServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun receive(vararg data: Pair<String, String>) {
        // create() runs the service's onCreate before any message is delivered.
        val service = Robolectric.buildService(TekliNameFirebaseMessagingService::class.java).create().get()
        // Each pair becomes a string extra in the Bundle the RemoteMessage is built from.
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))
    }

    /**
     * single() fails if no notification or more than one was posted.
     */
    private fun posted() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()

    private fun assertOpensMainActivityAt(link: String) {
        // savedIntent is the Intent the PendingIntent was created from.
        val intent = shadowOf(posted().contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals(Uri.parse(link), intent.data)
    }

    @Test
    fun aGenericMessagePostsItsNotification() {
        StandInServer.started()
        receive("type" to "gift_received", "alert_title" to "收到礼金", "alert_body" to "阿力木送来 888 元", "deep_link" to "tekli://invitation/12")

        assertEquals("收到礼金", posted().extras.getString(NotificationCompat.EXTRA_TITLE))
        assertOpensMainActivityAt("tekli://invitation/12")
    }

    @Test
    fun aWidgetSyncMessageRunsTheSyncAndPostsItsRsvpAlert() {
        StandInServer.started()
        // WorkManager must be initialised here before the service can enqueue the sync.
        WorkManager.initialize(context, Configuration.Builder().build())
        receive(
            "type" to "milestone_widget_sync", "reason" to "rsvp_confirmed",
            "alert_title" to "新的回执", "alert_body" to "古丽确认出席", "invitation_id" to "7",
        )

        assertEquals("新的回执", posted().extras.getString(NotificationCompat.EXTRA_TITLE))
        // No deep_link is sent in this message, so the link is expected to be built from
        // invitation_id.
        assertOpensMainActivityAt("tekli://invitation/7")
        // The widget's sync runs at once: its worker is queued under the immediate-sync name.
        val sync = WorkManager.getInstance(context).getWorkInfosForUniqueWork("milestone_widget_sync_immediate").get().single()
        assertTrue(MilestoneWidgetSyncWorker::class.java.name in sync.tags)
    }
}
