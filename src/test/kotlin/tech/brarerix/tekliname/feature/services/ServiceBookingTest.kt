package tech.brarerix.tekliname.feature.services

import android.net.Uri
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.feature.main.serviceBookingRoute
import tech.brarerix.tekliname.feature.profile.MyWaitlistScreen
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/**
 * J41: booking a slot and confirming it creates an unpaid service order whose 30% deposit is asked
 * for (and stays unpaid); the slot is then taken. A hall booked in timeline mode on a full day
 * offers the waitlist, whose entry is then among the user's (J50).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w411dp-h1600dp")
class ServiceBookingTest {
    /**
     * The qualifiers give a 1600 dp high screen, so more of each form is on screen and fewer nodes
     * need scrolling.
     */
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun bookingASlotCreatesTheOrder() {
        val server = StandInServer.started()
        val me = loginAs().user!!.id
        var finished: String? = null
        compose.setContent {
            // The draft is null until the booking screen hands one over, which replaces that
            // screen with the confirm screen.
            var draft by remember { mutableStateOf<ServiceBookingDraft?>(null) }
            val d = draft
            if (d == null) {
                ServiceBookingScreen(883, 873, "婚礼策划全案", AppLanguage.ZH, onBack = {}, onConfirmDraft = { draft = it }, merchantName = "金色花婚庆策划", contractTotal = 8800.0)
            } else {
                ServiceOrderConfirmScreen(d, AppLanguage.ZH, isLoggedIn = true, onBack = {}, onFinished = { finished = it })
            }
        }
        waitForText("10:00 – 12:00")
        compose.onNodeWithText("下一步：填写联系信息").performClick()
        waitForText("姓名")
        val fields = compose.onAllNodes(hasSetTextAction())
        // The text fields are taken by order: the first is the name, the second the phone.
        fields[0].performTextReplacement("阿依努尔")
        fields[1].performTextReplacement("13800138000")
        compose.onNodeWithText("确认预约申请").performClick()
        waitForText("支付定金")
        compose.onNodeWithText("支付定金").performClick()
        // onFinished receives the order number, so a non-null value means the order exists.
        compose.waitUntil(10_000) { finished != null }

        val order = server.store.table("orders").where { it.int("user_id") == me }.single()
        assertEquals(finished, order.str("order_number"))
        assertEquals("service", order.str("order_type"))
        assertEquals("unpaid", order.str("payment_status"))
        assertEquals("10:00", order.str("booking_time"))
        val payment = server.store.table("payment_orders").all().single()
        // The deposit is 30% of the contract total: 8800.0 × 0.3 = 2640.0, stored as that string.
        assertEquals(listOf("service", "2640.0", "unpaid"), listOf("kind", "amount", "status").map { payment.str(it) })
        val api = tech.brarerix.tekliname.core.network.TekliNameApi(androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>())
        val detail = kotlinx.coroutines.runBlocking { api.fetchUserOrderDetail(finished!!) }
        // The order's event date joins the booking date and the booked time, 10:00.
        assertEquals(listOf("婚礼策划全案", "金色花婚庆策划", "${order.str("booking_date")} 10:00"), listOf(detail.title(AppLanguage.ZH), detail.merchantInfo?.name, detail.eventDate))
        // The slot is taken now: the next booking of that date offers only the afternoon.
        val date = order.str("booking_date")!!
        val slots = kotlinx.coroutines.runBlocking { api.fetchMerchantAvailabilitySlots(873, date, 883) }
        // With the 10:00 slot taken, 14:00 is the only slot left for that date.
        assertEquals(listOf("14:00"), slots.slots.orEmpty().map { it.startLabel })
    }

    @Test
    fun aFullDayOffersTheWaitlist() {
        val server = StandInServer.started()
        loginAs("13800138001")
        var joined by mutableStateOf(false)
        compose.setContent {
            if (!joined) ServiceBookingScreen(882, 872, "婚宴场地预订", AppLanguage.ZH, onBack = {}, onConfirmDraft = {}, merchantName = "丝路宴会中心", contractTotal = 12000.0)
            else MyWaitlistScreen(AppLanguage.ZH)
        }
        // The hall's card reads 候补 too; the waitlist button is the one with the button role.
        val waitlist = hasText("候补") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        // Other text on the screen also reads 候补, so the matcher adds the button role to pick out
        // the waitlist button.
        compose.waitUntil(10_000) { compose.onAllNodes(waitlist).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(waitlist).performScrollTo().performClick()
        waitForText("已加入候补")
        // Exactly one waitlist entry must exist, for resource 906.
        assertEquals(906, server.store.table("merchant_waitlist").all().single().int("resource_id"))
        // Switching to MyWaitlistScreen after idle; the new entry is then recognised by the
        // merchant name it lists.
        compose.runOnIdle { joined = true }
        waitForText("丝路宴会中心")
    }

    @Test
    fun aHallOfOneAndAHalfHoursKeepsItsDuration() {
        val server = StandInServer.started()
        loginAs("13800138002")
        // Sets resource 906's default duration to 1.5 hours before the screen loads it.
        server.store.table("booking_resources").update(906, mapOf("default_duration_hours" to kotlinx.serialization.json.JsonPrimitive(1.5)))
        compose.setContent {
            ServiceBookingScreen(882, 872, "婚宴场地预订", AppLanguage.ZH, onBack = {}, onConfirmDraft = {}, merchantName = "丝路宴会中心", contractTotal = 12000.0)
        }
        waitForText("牡丹厅")
        // The screen must show 1.5, not a rounded whole number of hours.
        waitForText("1.5")
    }

    @Test
    fun theBookingRouteKeepsANameWithAPercentSign() {
        // The server is needed by the booking screen the route opens, though the test reads
        // nothing from it.
        StandInServer.started()
        compose.setContent {
            val nav = rememberNavController()
            val draft = remember { mutableStateOf<ServiceBookingDraft?>(null) }
            NavHost(nav, startDestination = "start") {
                // The start destination is empty; the graph needs one before the booking route can
                // be navigated to.
                composable("start") {}
                serviceBookingRoute(AppLanguage.ZH, nav, draft)
            }
            // Navigation runs once after the first composition, when the NavHost has its graph.
            LaunchedEffect(Unit) {
                // Uri.encode escapes the percent sign, spaces and plus, so the route's argument
                // parsing gets back the original name.
                nav.navigate("booking/883/873?name=${Uri.encode("100% 真丝 A+B")}&merchant=${Uri.encode("金色花婚庆策划")}&cover=&price=8800.0")
            }
        }
        // The name shown must match the original exactly, percent sign and plus included.
        waitForText("100% 真丝 A+B")
    }
}
