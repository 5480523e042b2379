package tech.brarerix.tekliname.feature.invitations

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/**
 * Hiring a host (J42): the market, the host's page, the order form and my host orders, joined as the
 * routes host_market, host_detail/{hostId}, host_order_create/{hostId}?name= and my_host_orders join them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HostMarketScreensTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>(MainThreadTestDispatcher())
    private val server = StandInServer.started()

    /**
     * Polls for the text, advancing the main looper by 100 ms and letting Compose go idle on each
     * turn. After 15 seconds it fails with a message naming the text.
     */
    private fun waitForText(text: String) {
        val end = System.currentTimeMillis() + 15_000
        while (compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) {
            check(System.currentTimeMillis() < end) { "\"$text\" not shown in time" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
        }
    }

    private fun tap(text: String) {
        // The first clickable node with exactly this text is used.
        val node = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst()
        runCatching { node.performScrollTo() } // bars and dialogs have nothing to scroll
        node.performClick()
    }

    @Test
    fun aHostOrderedFromTheMarketIsOnMyHostOrders() {
        val me = loginAs().user!!.id
        compose.setContent {
            var route by remember { mutableStateOf("host_market") }
            // The route is read once into at, so all the when branches compare the same value.
            val at = route
            when {
                // The market's second callback opens the chosen host's page and its third opens my
                // host orders.
                at == "host_market" -> HostMarketScreen(AppLanguage.ZH, {}, { route = "host_detail/$it" }, { route = "my_host_orders" })
                // The host id is parsed from the part after the slash. The order callback drops
                // the name argument, and the next screen gets a fixed name.
                at.startsWith("host_detail/") -> HostDetailScreen(at.substringAfter("/").toInt(), AppLanguage.ZH, {}) { id, _ -> route = "host_order_create/$id" }
                at.startsWith("host_order_create/") ->
                    HostOrderCreateScreen(at.substringAfter("/").toInt(), "买买提·艾力", AppLanguage.ZH, {}) { route = "my_host_orders" }
                else -> MyHostOrdersScreen(AppLanguage.ZH, {}, { route = "host_market" })
            }
        }
        waitForText("古丽娜尔")
        // The host may be further down the market list, so the list is scrolled to it first.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("买买提·艾力"))
        compose.onAllNodes(hasText("买买提·艾力") and hasClickAction()).onFirst().performScrollTo().performClick()
        waitForText("天山宴会厅婚礼现场")
        tap("预约主持")
        waitForText("提交订单")
        // The editable fields are collected once; index 0 receives the date and index 1 the venue.
        val fields = compose.onAllNodes(hasSetTextAction())
        // Submitting with empty fields must be refused with the date message.
        tap("提交订单")
        waitForText("请填写活动日期")
        fields[0].performTextReplacement("2027-06-18")
        fields[1].performTextReplacement("天山宴会厅")
        tap("提交订单")
        waitForText("待主持人确认")
        val order = server.store.table("host_orders").all().single()
        // The order must point at the host picked from the market and belong to the logged-in
        // user.
        assertEquals(892, order.int("host_id"))
        assertEquals(me, order.int("user_id"))
        // The typed date is stored as event_date unchanged.
        assertEquals("2027-06-18", order.str("event_date"))
    }
}
