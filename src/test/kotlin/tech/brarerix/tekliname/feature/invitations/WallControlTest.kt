/*
 * Tests the host's wall control screen. The server and a host invitation are fields, so each test
 * instance gets a fresh pair. Rows that the guest or check-in side would write are inserted
 * straight into StandInServer's tables. WallControlScreen is then opened on the tab under test,
 * and the test polls both the UI and the tables for the result.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WallControlTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    private val server = StandInServer.started()
    /**
     * hostWithInvitation returns the invitation id used by every request and row below.
     */
    private val invitationId = server.hostWithInvitation()

    @Test
    fun anApprovedPendingCommentReachesTheCommentList() {
        // Moderation is switched on through the real API client before composing, so the pending
        // comment below is listed for review.
        runBlocking {
            TekliNameApi(ApplicationProvider.getApplicationContext<Context>())
                .patchWallControl(invitationId, buildJsonObject { put("moderation_enabled", true) })
        }
        // A guest's comment held for review (the guest side's posting, done on the stand-in).
        server.store.table("wall_pending").insert(buildJsonObject {
            put("invitation_id", invitationId)
            put("pending_id", "p-1")
            put("content", "新婚快乐")
            put("guest_name", "阿里木")
        })
        compose.setContent { WallControlScreen(invitationId, AppLanguage.ZH, initialTab = "comments", onBack = {}, onSetup = {}) }

        compose.waitForText("新婚快乐")
        compose.onNodeWithText("通过").performScrollTo().performClick()
        // Both conditions are polled together: the pending queue must be empty, and exactly one
        // comment with the same content must exist.
        compose.waitFor {
            server.store.table("wall_pending").all().isEmpty() &&
                server.store.table("invitation_comments").all().singleOrNull()?.str("content") == "新婚快乐"
        }
        // The empty-queue text shows the screen refreshed after the approval.
        compose.waitForText("暂无待审留言")
    }

    @Test
    fun theLotteryDrawsAWinnerFromTheCheckedInGuests() {
        // A guest checked in at the venue (the check-in side, done on the stand-in).
        server.store.table("checkins").insert(buildJsonObject {
            put("invitation_id", invitationId)
            put("guest_name", "阿里木")
        })
        compose.setContent { WallControlScreen(invitationId, AppLanguage.ZH, initialTab = "activity", onBack = {}, onSetup = {}) }

        // The single check-in row makes one candidate.
        compose.waitForText("候选人数：1")
        compose.onNodeWithText("开始抽奖").performScrollTo().performClick()
        compose.waitForText("阿里木")
        // singleOrNull gives null on zero or several rows, so the wait only ends when exactly one
        // winner is stored for this invitation.
        compose.waitFor { server.store.table("wall_lottery_winners").all().singleOrNull()?.int("invitation_id") == invitationId }
    }
}
