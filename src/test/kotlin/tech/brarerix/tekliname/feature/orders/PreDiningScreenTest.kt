/*
 * Drives OrderDetailScreen under Robolectric against a StandInServer seeded with one paid service
 * order, then checks what the pre-dining flow writes to the server's store. Each test inserts the
 * order, sets the screen content and waits for the service name before tapping anything, because
 * the screen loads the order asynchronously. waitForText advances the main looper in 100 ms steps
 * until the text appears or 15 seconds pass. tap scrolls to the first clickable node with that
 * exact text before clicking it.
 */
package tech.brarerix.tekliname.feature.orders

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import java.time.Duration
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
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
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** Pre-dining (J36) from OrderDetailScreen: a dish ordered ahead for a banquet booking shows on the order. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PreDiningScreenTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>(MainThreadTestDispatcher())
    /**
     * A field initialiser, so it runs again for every test, since JUnit creates a new instance per
     * test method.
     */
    private val server = StandInServer.started()

    private fun waitForText(text: String) {
        val end = System.currentTimeMillis() + 15_000
        while (compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) {
            // Once the 15 s deadline passes, check throws with this message and fails the test.
            check(System.currentTimeMillis() < end) { "\"$text\" not shown in time" }
            // Idling the main looper runs work posted to it within the next 100 ms; waitForIdle
            // then lets Compose settle before the text is searched again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
        }
    }

    private fun tap(text: String) {
        // hasText matches the whole text here, not a substring; onFirst takes the first match when
        // several nodes share the label.
        val node = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst()
        runCatching { node.performScrollTo() } // bars and dialogs have nothing to scroll
        node.performClick()
    }

    /** A paid service order of the banquet hall 丝路宴会中心, the user's own. */
    private fun paidBanquetOrder(orderId: String, merchantOrderId: Int) = server.store.table("orders").insert(buildJsonObject {
        // The order is tied to the logged-in user's id so the detail screen shows it as the user's
        // own order.
        put("user_id", loginAs().user!!.id)
        put("order_id", orderId)
        put("order_number", orderId)
        put("order_type", "service")
        put("status", "paid")
        put("payment_status", "paid")
        // The stored pre-dining line is expected to carry this value back; the first test asserts
        // 9031.
        put("merchant_order_id", merchantOrderId)
        putJsonObject("service_info") { put("id", 5); put("name", "牡丹厅婚宴") }
        putJsonObject("merchant_info") { put("id", 872); put("name", "丝路宴会中心") }
    })

    @Test
    fun aDishOrderedAheadShowsOnTheOrder() {
        paidBanquetOrder("SO31", 9031)
        compose.setContent { OrderDetailScreen(orderId = "SO31", language = AppLanguage.ZH) }
        waitForText("牡丹厅婚宴")
        tap("预点菜")
        waitForText("婚宴晚宴")
        // Scrolls the first node that can scroll to a child until 皮辣红 is composed; the next tap
        // takes the first 添加 on screen, which the test takes to be this dish's.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("皮辣红"))
        tap("添加")
        // The escaped symbol followed by 1 is awaited as the sign that one dish is now selected.
        waitForText("\uD83D\uDED2 1")
        tap("完成点菜")
        tap("确认完成")
        waitForText("已预点 ¥28.00")
        // single() fails unless exactly one line was stored.
        val line = server.store.table("pre_dining_lines").all().single()
        assertEquals(811, line.int("menu_item_id"))
        assertEquals(9031, line.int("merchant_order_id"))
    }

    @Test
    fun aBanquetSlotIsSavedWithTwoTables() {
        paidBanquetOrder("SO32", 9032)
        compose.setContent { OrderDetailScreen(orderId = "SO32", language = AppLanguage.ZH) }
        waitForText("牡丹厅婚宴")
        tap("预点菜")
        waitForText("管理宴席套餐")
        tap("管理宴席套餐")
        waitForText("保存")
        // One tap on + is expected to bring the slot's qty to the 2 asserted below.
        tap("+")
        tap("保存")
        waitForText("已保存")
        // single() also requires that exactly one selection row was saved.
        assertEquals(2, server.store.table("pre_dining_selections").all().single().int("qty"))
    }
}
