package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.RsvpResponse
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.invitations.hostWithInvitations
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RsvpJobsTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly started server.
     */
    private val server = StandInServer.started()

    @Test
    fun aGuestAnswersAndTheHostHasTheAnswer() {
        // Creates a host with one published invitation; single() fails if more rows come back.
        val invitationId = hostWithInvitations(server, "春日婚礼" to "published").single().int("id")!!
        // Logs in as the guest after the host's setup, so the answer is made with the guest's
        // session.
        val guest = loginAs("13900000002", server).user
        var closed = false
        compose.setContent { RsvpConfirmScreen(invitationId, AppLanguage.ZH, guest, onBack = { closed = true }) }

        compose.onNodeWithText("参加").performClick()
        compose.onNodeWithText("提交回执").performClick()
        // onBack runs only once the submission completes, so closed marks the answer as sent.
        compose.waitUntil(5_000) { closed }

        val answer = server.store.table("rsvps").all().single()
        assertEquals("13900000002", answer.str("phone"))
        assertEquals("confirmed", answer.str("status"))
        // Submitting an answer also leaves exactly one notification, of type rsvp.
        assertEquals("rsvp", server.store.table("notifications").all().single().str("notification_type"))
    }

    @Test
    fun theHostSeesTheAnswersByTab() {
        val invitationId = hostWithInvitations(server, "春日婚礼" to "published").single().int("id")!!
        val api = TekliNameApi(TokenStore(androidx.test.core.app.ApplicationProvider.getApplicationContext()))
        runBlocking {
            api.submitRsvp(invitationId, "张三", "13900000003", RsvpResponse.ACCEPT, 1, "")
            api.submitRsvp(invitationId, "李四", "13900000004", RsvpResponse.MAYBE, 0, "")
        }
        compose.setContent { RsvpManageScreen(invitationId, AppLanguage.ZH) }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("张三").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("李四").assertExists()
        // Tab labels carry their counts: one accepted and one maybe answer give 已确认 1 and 待定 1.
        compose.onNodeWithText("已确认 1").assertExists()

        // The maybe tab must hide the accepted guest and keep the maybe guest, so the wait checks
        // both.
        compose.onNodeWithText("待定 1").performClick()
        compose.waitUntil(5_000) {
            compose.onAllNodesWithText("张三").fetchSemanticsNodes().isEmpty() && compose.onAllNodesWithText("李四").fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun theHostRemindsTheUndecidedGuests() {
        val invitationId = hostWithInvitations(server, "春日婚礼" to "published").single().int("id")!!
        val api = TekliNameApi(TokenStore(androidx.test.core.app.ApplicationProvider.getApplicationContext()))
        // Each guest logs in and answers maybe, and their user ids are collected in order for the
        // final check.
        val guests = listOf("13900000005", "13900000006").map { phone ->
            loginAs(phone, server).user!!.id.also { runBlocking { api.submitRsvp(invitationId, "宾客", phone, RsvpResponse.MAYBE, 0, "") } }
        }
        // Logs the host back in, since the guests' logins replaced the session.
        loginAs("13800000001", server)
        compose.setContent { RsvpManageScreen(invitationId, AppLanguage.ZH) }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("宾客").fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithContentDescription("催回执").performClick()
        // Both maybe guests are reminded, so the confirmation reads 2.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("已催促 2 位宾客回执").fetchSemanticsNodes().isNotEmpty() }
        // Exactly the two guests get rsvp_reminder notifications, in the order they answered.
        assertEquals(guests, server.store.table("notifications").where { it.str("notification_type") == "rsvp_reminder" }.map { it.int("user_id") })
    }

    @Test
    fun aReadOnlyManageScreenOffersNoReminder() {
        val invitationId = hostWithInvitations(server, "春日婚礼" to "published").single().int("id")!!
        compose.setContent { RsvpManageScreen(invitationId, AppLanguage.ZH, readOnly = true) }
        // In read-only mode the reminder button is present but disabled.
        compose.onNodeWithContentDescription("催回执").assertIsNotEnabled()
    }

    @Test
    fun theGuestListExportKeepsFourColumnsWhereDecimalsUseAComma() {
        val invitationId = hostWithInvitations(server, "春日婚礼" to "published").single().int("id")!!
        val api = TekliNameApi(TokenStore(androidx.test.core.app.ApplicationProvider.getApplicationContext()))
        runBlocking { api.submitRsvp(invitationId, "张三", "13900000003", RsvpResponse.ACCEPT, 1, "") }
        val vm = RsvpManageViewModel(api, invitationId)
        vm.loadInitial()
        // The looper is idled on each poll so loadInitial's main-thread work runs before guests is
        // checked.
        compose.waitUntil(5_000) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); vm.state.value.guests.isNotEmpty() }
        val locale = java.util.Locale.getDefault()
        // A German default locale writes decimals with a comma. A decimal column formatted under
        // it would split a row into more than four fields.
        java.util.Locale.setDefault(java.util.Locale.GERMANY)
        try {
            // drop(1) skips the header. One answer gives one row, and it must split into exactly
            // four fields.
            assertEquals(listOf(4), vm.guestsCsv(AppLanguage.ZH).lines().drop(1).map { it.split(",").size })
        } finally {
            // Restores the previous locale so later tests in the process format as before.
            java.util.Locale.setDefault(locale)
        }
    }
}
