package tech.brarerix.tekliname.feature.invitations

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.time.LocalDate
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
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

/** J62 and J63: applying as a host (MC), and an approved host working an order on the host desk. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HostDeskJobsTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    // Order titles are drawn bidi-isolated, so they are matched as substrings.
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * A field is found by its label together with being editable, so the same label on plain text
     * does not match.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    @Test
    fun aHostApplicationNeedsALongerBioThenGoesToReview() {
        val server = StandInServer.started()
        val me = loginAs("13800138061").user!!.id
        compose.setContent { HostOnboardingScreen(AppLanguage.ZH) }
        // The form loads asynchronously; its first label shows it is ready.
        waitForText("称呼")

        field("称呼").performTextInput("阿里木")
        field("服务城市").performTextInput("乌鲁木齐")
        // This bio has four characters, under the ten-character minimum, so submitting shows the
        // error.
        field("个人简介（至少 10 字）").performTextInput("双语主持")
        compose.onNodeWithText("提交申请").performScrollTo().performClick()
        waitForText("简介至少 10 字")

        field("个人简介（至少 10 字）").performTextReplacement("十年婚礼主持经验，汉维双语主持。")
        // Both toggleable boxes are ticked, and the stored application lists both host_onboarding
        // and host_deposit.
        compose.onAllNodes(isToggleable()).let { boxes ->
            boxes[0].performScrollTo().performClick()
            boxes[1].performScrollTo().performClick()
        }
        compose.onNodeWithText("提交申请").performScrollTo().performClick()
        // Submission is asynchronous, so the test polls the server table for this user's row.
        compose.waitUntil(10_000) { server.store.table("host_applications").where { it.int("user_id") == me }.isNotEmpty() }
        // single() also makes sure only one application was created.
        val app = server.store.table("host_applications").where { it.int("user_id") == me }.single()
        assertEquals("阿里木", app.str("display_name"))
        assertEquals("乌鲁木齐", app.str("city"))
        assertEquals("pending", app.str("status"))
        val docs = app["agreed_legal_docs"]?.jsonObject
        assertEquals("2026.1", docs?.str("host_onboarding"))
        assertEquals("2026.1", docs?.str("host_deposit"))
        // After submitting, the screen shows the application with the given name.
        waitForText("称呼：阿里木")
    }

    @Test
    fun anApprovedHostAcceptsStartsAndCompletesAnOrder() {
        val server = StandInServer.started()
        // A distinct phone number gives this test its own user.
        val me = loginAs("13800138062").user!!.id
        // The back office approved this host, and a customer (4242) booked them for tonight.
        server.store.table("host_applications").insert(buildJsonObject {
            put("user_id", me); put("display_name", "阿里木"); put("status", "approved")
        })
        val order = server.store.table("host_orders").insert(buildJsonObject {
            put("host_user_id", me); put("user_id", 4242); put("title", "张先生婚礼主持"); put("status", "pending")
            // LocalDate.now() follows the device clock, so the event is always on the day the test
            // runs.
            put("effective_event_date", LocalDate.now().toString())
        }).int("id")!!
        compose.setContent { HostDeskScreen(AppLanguage.ZH) }

        waitForText("张先生婚礼主持")
        // Each later button appears only after the server has taken the step before it, so every
        // click waits for the next label.
        compose.onNodeWithText("接受").performClick()
        waitForText("开始履约")
        compose.onNodeWithText("开始履约").performClick()
        waitForText("完成")
        compose.onNodeWithText("完成").performClick()
        // The stored status must reach completed.
        compose.waitUntil(10_000) { server.store.table("host_orders").get(order)!!.str("status") == "completed" }
        // The screen must also refresh, which drops the complete button.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("完成").fetchSemanticsNodes().isEmpty() }
        val told = server.store.table("notifications").where { it.int("user_id") == 4242 }.map { it.str("title") }
        // The expected titles run opposite to the order of the taps, so where returns the latest
        // notification first.
        assertEquals(listOf("主持服务已完成", "主持服务已开始", "主持人已接单"), told)
    }
}
