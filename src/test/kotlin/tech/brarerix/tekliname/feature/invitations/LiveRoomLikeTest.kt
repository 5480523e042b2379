package tech.brarerix.tekliname.feature.invitations

import android.os.Looper
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.testing.loginAs

/** J12 (likes): a guest's taps on the live room's like button reach the server as that viewer's likes. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomLikeTest : GuestPageTestBase() {
    @Test
    fun likesAreSentForTheViewer() {
        val server = StandInServer.started()
        val guest = loginAs("13800138053").user!!
        val id = server.publishedInvitation()
        compose.openAsGuest(id, guest)

        repeat(3) { compose.onNodeWithContentDescription("点赞").performClick() }
        // The taps are sent together after a short pause.
        compose.waitFor {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            server.store.table("live_likes").all().sumOf { it.int("like_count") ?: 0 } == 3
        }
        assertEquals(guest.id, server.store.table("live_likes").all().single().int("user_id"))
    }
}
