/*
 * Seeds one pending merchant_waitlist row for the logged-in user, shows MyWaitlistScreen and
 * cancels the entry through its confirmation. The test waits for the merchant name to appear and
 * checks that the tab label counts one entry. It then taps 取消 and 是 in that order. Finally it
 * waits for the stored status to become cancelled and then for the entry to leave the list.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J50: the user's waitlist entries are listed under their tab; cancelling one cancels it on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MyWaitlistScreenTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aPendingEntryIsListedAndCancelled() {
        val server = StandInServer.started()
        loginAs("13800138004", server)
        // single() relies on the store holding only the user that loginAs created.
        val me = server.store.table("users").all().single().int("id")!!
        // Joined from a merchant's booking page (area Q).
        val entry = server.store.table("merchant_waitlist").insert(buildJsonObject {
            put("user_id", me); put("merchant_name", "阿依宴会厅"); put("status", "pending"); put("preferred_date", "2026-12-20")
        })
        compose.setContent { MyWaitlistScreen(AppLanguage.ZH) }

        compose.waitUntil(10_000) { compose.onAllNodes(hasText("阿依宴会厅")).fetchSemanticsNodes().isNotEmpty() }
        // The tab label carries the number of entries under it, here one.
        compose.onNodeWithText("候补中 (1)").assertExists()
        compose.onNode(hasText("取消") and hasClickAction()).performClick()
        // Cancelling asks for a confirmation, which 是 accepts.
        compose.onNode(hasText("是") and hasClickAction()).performClick()
        compose.waitUntil(10_000) { server.store.table("merchant_waitlist").get(entry.int("id")!!)?.str("status") == "cancelled" }
        // The entry leaves the list only once the screen reloads after the cancel.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("阿依宴会厅")).fetchSemanticsNodes().isEmpty() }
    }
}
