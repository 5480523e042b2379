/*
 * Checks the host-side invitation screens against StandInServer: the list of a host's invitations
 * with deleting a draft, the statistics totals, and the dashboard with the check-in view model.
 * hostWithInvitations seeds the server with the host's invitations, given as title-to-status
 * pairs, and returns their rows. The row ids are later looked up in the invitations table. The
 * server is a field, so each test instance starts its own before composing.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.RsvpResponse
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MyInvitationsJobsTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())
    /**
     * Started at construction, before the compose rule sets any content.
     */
    private val server = StandInServer.started()

    /**
     * Polls for up to five seconds until at least one node shows the text; unlike onNodeWithText,
     * several matches are allowed.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun theHostListsTheirInvitationsAndDeletesADraft() {
        // The rows come back in the order of the pairs given: the published one first, the draft
        // second.
        val (published, draft) = hostWithInvitations(server, "春日婚礼" to "published", "生日宴" to "draft")
        compose.setContent { MyInvitationsScreen(AppLanguage.ZH, onOpenEditor = { _, _ -> }, onOpenPublic = {}) }
        // Newest first: the draft's card comes first.
        waitForText("生日宴")
        // Index 0 picks the first card's 更多 button, which therefore opens the draft's menu.
        compose.onAllNodesWithText("更多")[0].performClick()
        compose.onNodeWithText("删除").performClick()
        // 确定 confirms the delete, after which only the published card may remain.
        compose.onNodeWithText("确定").performClick()
        waitForText("春日婚礼")
        compose.onNodeWithText("生日宴").assertDoesNotExist()

        // get returns null for the deleted draft's id, while the published row must still be
        // there.
        assertNull(server.store.table("invitations").get(draft.int("id")!!))
        assertNotNull(server.store.table("invitations").get(published.int("id")!!))
    }

    @Test
    fun theStatisticsAddUpTheHostsInvitations() {
        // Each of the two invitations gets views = 6, so the screen has to show 6 + 6 = 12.
        hostWithInvitations(server, "春日婚礼" to "published", "生日宴" to "draft", views = 6)
        compose.setContent { InvitationStatisticsScreen(AppLanguage.ZH) }
        // Total views of both invitations.
        waitForText("12")
        compose.onNodeWithText("请帖总数").assertExists()
    }

    @Test
    fun theDashboardAndCheckinQrFollowTheGuests() {
        val invitationId = hostWithInvitations(server, "春日婚礼" to "published").single().int("id")!!
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // An accepted RSVP with 2 companions is submitted through the real API client before the
        // dashboard is composed.
        runBlocking { TekliNameApi(TokenStore(context)).submitRsvp(invitationId, "张三", "13900000003", RsvpResponse.ACCEPT, 2, "") }

        compose.setContent { InvitationHostDashboardScreen(invitationId, AppLanguage.ZH) }
        // One confirmed guest, who brings two companions.
        waitForText("1")
        // 3 is the confirmed guest plus the two companions.
        compose.onNodeWithText("3").assertExists()

        // The check-in view model is built straight from its factory, outside composition, so load
        // must be called by hand.
        val checkin = CheckinHostViewModel.factory(context, invitationId).create(CheckinHostViewModel::class.java)
        checkin.load()
        // Each poll idles the main looper to run work queued there, and the wait ends once stats
        // is set.
        compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(); checkin.state.value.stats != null }
        assertNotNull(checkin.state.value.qrcodeBitmap)
        // No check-in was made, so all three expected people still count as not checked in.
        assertEquals(3, checkin.state.value.stats?.notCheckedIn)
    }
}
