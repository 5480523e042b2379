/*
 * Opens a published invitation through GuestPageTestBase's openAsGuest and checks what the page
 * starts from there. The checks cover the RSVP and gift screens from the menu, the host's stage
 * program control, the live room's ongoing notification across an activity recreate, and a music
 * prefetch to a separate MockWebServer. Each test starts StandInServer, logs a user in and
 * publishes an invitation before opening it.
 */
package tech.brarerix.tekliname.feature.invitations

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.loginAs

/** J11: a guest opens a published invitation (route public/{id}); its RSVP and gift entries open their screens. */
@RunWith(RobolectricTestRunner::class)
class PublicInvitationTest : GuestPageTestBase() {
    @Test
    fun aPublishedInvitationShowsItsTitleAndOpensRsvpAndGift() {
        val server = StandInServer.started()
        val guest = loginAs("13800138051").user!!
        val id = server.publishedInvitation()
        compose.openAsGuest(id, guest)

        compose.onNodeWithContentDescription("菜单").performClick()
        compose.onNodeWithText("回执").performClick()
        compose.waitForText("出席回执")
        // Back closes the RSVP screen and returns to the menu, where 随礼 is tapped next.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

        compose.onNodeWithText("随礼").performClick()
        compose.waitForText("随礼金额")
    }

    /** J22: the host's live room → 菜单 → 大屏 → 上台节目 opens the program control. */
    @Test
    fun theHostOpensTheStageProgramFromTheWallSetup() {
        val server = StandInServer.started()
        val host = loginAs("13800138052").user!!
        // The invitation is published with the logged-in user's id, making that user its host, and
        // the menu is expected to offer 大屏.
        compose.openAsGuest(server.publishedInvitation(host.id), host)

        compose.onNodeWithContentDescription("菜单").performClick()
        compose.onNodeWithText("大屏").performScrollTo().performClick()
        // Only a node that has the 上台节目 text and is also clickable counts, so plain text with the
        // same words is not tapped.
        compose.waitFor { compose.onAllNodes(hasText("上台节目") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("上台节目") and hasClickAction()).performScrollTo().performClick()
        compose.waitForText("创建节目")
    }

    /** Turning the device keeps the guest's live room running: its ongoing notification stays. */
    @Test
    fun turningTheDeviceKeepsTheLiveRoomRunning() {
        val server = StandInServer.started()
        val guest = loginAs("13800138054").user!!
        compose.openAsGuest(server.publishedInvitation(), guest)
        val notifications = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java))
        // The check looks for any posted notification whose title is the invitation's name.
        val roomShown = { notifications.allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "阿力木与古丽的婚礼" } }
        assertTrue(roomShown())

        // recreate destroys and rebuilds the activity as a rotation does, and the notification
        // must still be posted afterwards.
        compose.activityRule.scenario.recreate()
        assertTrue(roomShown())
    }

    /** The room's music on another host is fetched ahead without the guest's token. */
    @Test
    fun musicOnAnotherHostIsPrefetchedWithoutTheToken() {
        val server = StandInServer.started()
        val guest = loginAs("13800138053").user!!
        // A separate MockWebServer on its own port acts as the other host, with one empty response
        // queued for the music request.
        val cdn = MockWebServer().apply { enqueue(MockResponse()); start() }
        // music_url points at that server, so the prefetch goes to a host other than
        // StandInServer.
        val id = server.publishedInvitation(extra = buildJsonObject { put("music_url", "http://127.0.0.1:${cdn.port}/song.mp3") })
        compose.openAsGuest(id, guest)

        // takeRequest waits up to 20 seconds and !! fails the test if nothing arrives; the request
        // must carry no Authorization header.
        assertNull(cdn.takeRequest(20, TimeUnit.SECONDS)!!.getHeader("Authorization"))
        // Shutting the MockWebServer down frees its port once the request has been checked.
        cdn.shutdown()
    }
}
