package tech.brarerix.tekliname.feature.navigation

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.navigation.DeepLinkParser
import tech.brarerix.tekliname.core.navigation.PendingDeepLink
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.loginAs

/** J03: a tekli:// link opens its screen over the app; a link to one's own records asks for a login first; an unknown kind is dropped. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class DeepLinkOverlayTest {
    @get:Rule val compose = createComposeRule()
    private val server = StandInServer.started()
    /**
     * Null draws nothing, and any other value renders the overlay for that link. Because this is
     * snapshot state, changing it while composed swaps the screen without calling setContent
     * again.
     */
    private var link by mutableStateOf<PendingDeepLink?>(null)

    /**
     * Polls instead of using compose.waitUntil. Each round advances the main looper by 100 ms so
     * posted and delayed work runs, then lets Compose settle. It fails after 20 seconds with the
     * missing text and the current link. The text may match part of a longer label.
     */
    private fun waitForText(text: String) {
        val end = System.currentTimeMillis() + 20_000
        while (compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) {
            check(System.currentTimeMillis() < end) { "\"$text\" not shown in time for $link" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
        }
    }

    /** Logs in and shows the overlay for whatever link is set; returns the user's id. */
    private fun signedInOverlay(phone: String): Int {
        // The login happens before setContent, so the user is already logged in when the overlay
        // first composes. The overlay is composed with authed fixed at true and a login callback
        // that does nothing.
        val me = loginAs(phone).user!!.id
        compose.setContent {
            link?.let { DeepLinkOverlay(it, AppLanguage.ZH, null, true, onDismiss = { link = null }, onRequireLogin = {}) }
        }
        return me
    }

    private fun open(uri: String, text: String) {
        // The non-null assertion fails the test on any link the parser rejects. Setting the link
        // inside runOnIdle applies the change on the main thread once Compose is idle.
        compose.runOnIdle { link = DeepLinkParser.parse(Uri.parse(uri))!! }
        waitForText(text)
    }

    /**
     * Takes the first clickable node whose text equals the label, scrolling it into view first
     * because it may sit below the visible part of a scrolling screen.
     */
    private fun tap(text: String) = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performScrollTo().performClick()

    @Test
    fun linksOpenTheirScreens() {
        loginAs("13800138005")
        val invitation = server.store.table("invitations").insert(buildJsonObject { put("title", "婚礼"); put("owner_id", 1) })
        // The gift-records link is set before setContent, so the first composition already shows
        // it while authed is false. The overlay is expected to call onRequireLogin, which sets
        // loginAsked.
        link = DeepLinkParser.parse(Uri.parse("tekli://gift-records"))
        var authed by mutableStateOf(false)
        var loginAsked = false
        compose.setContent {
            link?.let { DeepLinkOverlay(it, AppLanguage.ZH, null, authed, onDismiss = { link = null }, onRequireLogin = { loginAsked = true }) }
        }
        compose.waitUntil(5_000) { loginAsked }

        compose.runOnIdle { authed = true; link = DeepLinkParser.parse(Uri.parse("tekli://gift/${invitation.str("id")}")) }
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("百年好合，永结同心")).fetchSemanticsNodes().isNotEmpty() }

        // The event-reminder link opens the settings with its 活动提醒 switch; a merchant team join has no screen.
        compose.runOnIdle { link = PendingDeepLink.EventReminders }
        waitForText("活动提醒")
        compose.runOnIdle { link = PendingDeepLink.JoinMerchantTeam }
        // A link kind with no screen should make the overlay call onDismiss, which clears link.
        // The main looper is idled inside the wait so that posted dismissal work runs.
        compose.waitUntil(5_000) { ShadowLooper.idleMainLooper(); link == null }
    }

    @Test
    fun anOrderLinkOpensTheOrder() {
        val me = signedInOverlay("13800138101")
        // open waits for the service name given here, so the order screen must have loaded this
        // exact row.
        server.store.table("orders").insert(buildJsonObject {
            put("user_id", me); put("order_id", "SO01"); put("order_number", "SO01"); put("order_type", "service")
            put("status", "pending"); put("payment_status", "unpaid"); put("total_amount", 1200)
            putJsonObject("service_info") { put("id", 3); put("name", "婚礼主持 SO01") }
            putJsonObject("merchant_info") { put("id", 7); put("name", "天山婚庆") }
        })
        open("tekli://order/SO01", "婚礼主持 SO01")
    }

    @Test
    fun announcementAndFeedbackLinksOpenThem() {
        val me = signedInOverlay("13800138102")
        open("tekli://announcement/812", "自本月起，客服在线时间调整为每天 9:00–21:00")
        val feedback = server.store.table("feedback").insert(buildJsonObject {
            put("user_id", me); put("content", "请帖音乐在旧手机上不播放"); put("status", "submitted")
        })
        open("tekli://feedback/${feedback.str("id")}", "请帖音乐在旧手机上不播放")
    }

    @Test
    fun merchantAndServiceLinksOpenTheirPages() {
        signedInOverlay("13800138103")
        open("tekli://merchants", "3家商户")
        open("tekli://store?merchant_id=873", "查看门店详情")
        tap("查看门店详情")
        waitForText("到店立减 50 元")
        open("tekli://service/883", "最高减 ¥50 · 1 张可领")
        // Its book button opens the booking page, which hands the booking to the confirm page.
        compose.onNodeWithText("立即预约").performClick()
        waitForText("10:00 – 12:00")
        tap("下一步：填写联系信息")
        waitForText("确认预约申请")
        tap("确认预约申请")
        waitForText("支付定金")
        open("tekli://package/905", "婚礼摄影套餐")
    }

    @Test
    fun partnerLinksOpenTheHubAndEachApplication() {
        signedInOverlay("13800138104")
        open("tekli://partner", "商户入驻")
        tap("商户入驻")
        waitForText("提交入驻申请")
        open("tekli://partner/designer", "设计师入驻申请")
        open("tekli://partner/musician", "音乐家入驻申请")
        open("tekli://host/onboarding", "个人简介（至少 10 字）")
        open("tekli://host/desk", "主持人接单台")
    }

    @Test
    fun milestoneLinksOpenTheHubAndTheRecord() {
        val me = signedInOverlay("13800138105")
        val invitation = server.store.table("invitations").insert(buildJsonObject {
            put("user_id", me); put("title_zh", "阿依与买买提的婚礼"); put("status", "published")
            // The event date is ten days before the real today, so it lies in the past whatever
            // day the test runs.
            put("event_date", LocalDate.now().minusDays(10).toString())
        })
        open("tekli://profile/milestone", "阿依与买买提的婚礼")
        open("tekli://milestone/record?invitationId=${invitation.str("id")}", "写下今天想记住的事…")
    }

    @Test
    fun walkInAndGuestCheckoutLinksOpenTheTableAndTheBill() {
        signedInOverlay("13800138106")
        // A plain web link carrying a scene parameter also parses into a walk-in link.
        open("https://m.example/walk-in?scene=wi1001r12", "开始点餐")
        // Joins the table through the API so that real session and guest tokens exist. Each token
        // is taken from the top level of the response or, if that is absent, from the nested
        // session.
        val joined = runBlocking {
            TekliNameApi(ApiClient(TokenStore(ApplicationProvider.getApplicationContext<Context>())))
                .joinWalkInTable(scene = "wi1001r12", merchantId = 1001, resourceId = 12, displayName = "阿迪力", guestCount = 1)
        }
        open("tekli://walk-in/session?public_token=${joined.publicToken ?: joined.session?.publicToken}&guest_token=${joined.guestToken ?: joined.session?.myGuest?.guestToken}", "手抓饭")
        open("tekli://guest-checkout/gc-demo-1", "MO20261216001")
    }
}
