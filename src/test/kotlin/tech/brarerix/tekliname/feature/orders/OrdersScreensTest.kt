package tech.brarerix.tekliname.feature.orders

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.time.Duration
import kotlinx.serialization.json.JsonPrimitive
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
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/**
 * My orders (J34) and the order pass (J35), from OrdersListScreen and OrderDetailScreen, the
 * composables the profile's orders route and the order detail route draw. The orders are rows a
 * service booking leaves on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OrdersScreensTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>(MainThreadTestDispatcher())
    private val server = StandInServer.started()

    private fun waitForText(text: String) {
        val end = System.currentTimeMillis() + 15_000
        while (compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) {
            check(System.currentTimeMillis() < end) { "\"$text\" not shown in time" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
        }
    }

    /**
     * Inserts one service order whose id and number are both the given string. paid switches both
     * the status and payment_status fields together. The event time is fixed, so the reschedule
     * test knows which month the picker opens on and which time of day is kept.
     */
    private fun booking(userId: Int, number: String, paid: Boolean) = server.store.table("orders").insert(buildJsonObject {
        put("user_id", userId)
        put("order_id", number)
        put("order_number", number)
        put("order_type", "service")
        put("status", if (paid) "paid" else "pending")
        put("payment_status", if (paid) "paid" else "unpaid")
        put("total_amount", 1200)
        // The value is 9000 plus the last two characters read as a number, so SO02 gives 9002. A
        // number that does not end in two digits makes toInt throw. The value is set because
        // ConsumerOrderQr.isEligibleForShowQr rejects an order that has no merchant_order_id.
        put("merchant_order_id", 9000 + number.takeLast(2).toInt())
        put("event_date", "2027-05-01T18:00:00")
        putJsonObject("service_info") { put("id", 3); put("name", "婚礼主持 $number") }
        putJsonObject("merchant_info") { put("id", 7); put("name", "天山婚庆") }
    })

    @Test
    fun anOrderFromTheListIsOpenedAndCancelled() {
        val me = loginAs().user!!.id
        booking(me, "SO01", paid = false)
        compose.setContent {
            // Local state switches between the two screens: onOpenOrderTracking stores the tapped
            // id, which swaps in OrderDetailScreen for that id without any navigation host.
            var opened by remember { mutableStateOf<String?>(null) }
            val id = opened
            if (id == null) OrdersListScreen(AppLanguage.ZH, onOpenOrderTracking = { opened = it }, onOpenWalkInSession = { _, _ -> })
            else OrderDetailScreen(orderId = id, language = AppLanguage.ZH)
        }
        waitForText("婚礼主持 SO01")
        compose.onAllNodes(hasText("婚礼主持 SO01")).onFirst().performClick()
        waitForText("取消订单")
        compose.onAllNodes(hasText("取消订单")).onFirst().performScrollTo().performClick()
        waitForText("确定取消该订单吗")
        // With the confirmation dialog open, two nodes read 取消订单; the second match is taken as the
        // dialog's confirm action rather than the detail's button.
        compose.onAllNodes(hasText("取消订单"))[1].performClick()
        waitForText("订单已取消")
        // Only one order exists, so single() also shows that cancelling added no extra row.
        assertEquals("cancelled", server.store.table("orders").all().single().str("status"))
    }

    @Test
    fun aPaidOrderShowsItsPassQr() {
        val me = loginAs().user!!.id
        booking(me, "SO02", paid = true)
        compose.setContent { OrderDetailScreen(orderId = "SO02", language = AppLanguage.ZH) }
        waitForText("出示订单码")
        compose.onAllNodes(hasText("出示订单码")).onFirst().performScrollTo().performClick()
        waitForText("MURASIM")
        // The code image may need more delayed work before it is drawn, so the looper is advanced
        // ten times by 100 ms before checking that no generation-failure text appeared.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); compose.waitForIdle() }
        assertEquals(0, compose.onAllNodes(hasText("生成失败")).fetchSemanticsNodes().size)
    }

    @Test
    fun anOrdersDateIsChangedThroughModifyBooking() {
        val me = loginAs().user!!.id
        booking(me, "SO03", paid = false)
        compose.setContent { OrderDetailScreen(orderId = "SO03", language = AppLanguage.ZH) }
        waitForText("修改预约")
        compose.onAllNodes(hasText("修改预约") and hasClickAction()).onFirst().performScrollTo().performClick()
        waitForText("提交修改")
        // Submitting before any date is chosen must first show the prompt to pick one; only then
        // is the picker opened.
        compose.onNode(hasText("提交修改") and hasClickAction()).performClick()
        waitForText("请选择新的预约日期")
        compose.onNode(hasText("请选择日期") and hasClickAction()).performClick()
        // The picker opens on the order's month (May 2027); a day's cell reads as its full date.
        val day20 = SemanticsMatcher("day 20") { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("\\b20\\b").containsMatchIn(it.text) } }
        waitForText("2027")
        compose.onAllNodes(day20 and hasClickAction()).onFirst().performClick()
        compose.onNode(hasText("确定") and hasClickAction()).performClick()
        waitForText("2027-05-20")
        compose.onNode(hasText("提交修改") and hasClickAction()).performClick()
        // The proposed slot keeps the booking's original time of day, 18:00, and the server row
        // stores it as a full date-time with seconds.
        waitForText("已申请改期至 2027-05-20 18:00")
        assertEquals("2027-05-20T18:00:00", server.store.table("orders").all().single().str("reschedule_proposed_event_date"))
    }
}
