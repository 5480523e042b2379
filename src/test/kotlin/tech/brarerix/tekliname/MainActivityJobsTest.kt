/*
 * Drives MainActivity under Robolectric against the StandInServer, whose tables each test seeds or
 * edits before launching, then checks what the screen shows and, where it matters, what the server
 * stored. Before each test the server is started, saved tokens are cleared and WorkManager is
 * initialised. launch builds the activity with an optional ACTION_VIEW intent, and later links
 * reach the running activity through app.newIntent. The waiting helpers poll the Compose tree
 * while idling the main looper so that posted work can run. A test logs in either through loginAs
 * before launch or through the login overlay, using the code the server records for each phone.
 */
package tech.brarerix.tekliname

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import java.time.LocalDate
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.loginAs

/** MainActivity as Android starts it: tekli:// links (J03), the server's update policy (J02), the account editor (J06). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", instrumentedPackages = ["com.tencent.mm.opensdk"])
class MainActivityJobsTest {
    /**
     * An empty rule starts no activity of its own, so each test launches MainActivity and the rule
     * queries whatever Compose content that activity sets.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Set in start() before any test body runs.
     */
    private lateinit var server: StandInServer
    /**
     * Set only by launch, so a test must call launch before it uses app.newIntent.
     */
    private lateinit var app: ActivityController<MainActivity>

    // A device starts WorkManager from the merged manifest's startup provider; the host here has none.
    @Before fun start() {
        server = StandInServer.started()
        // Drops tokens left by an earlier test, so a test starts logged out unless it calls
        // loginAs before launch.
        TokenStore(context).clear()
        // WorkManager.initialize throws if WorkManager is already initialised in this process;
        // runCatching swallows that error, so every test can make the call.
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
    }

    /**
     * The explicit component sends the link straight to MainActivity instead of resolving it
     * through intent filters.
     */
    private fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri), context, MainActivity::class.java)

    private fun launch(uri: String? = null) {
        // setup() takes the activity through create, start, resume and visible; with no uri, a
        // plain explicit intent opens the start screen.
        app = Robolectric.buildActivity(MainActivity::class.java, uri?.let(::view) ?: Intent(context, MainActivity::class.java)).setup()
    }

    /** Waits for [text], moving the clock on (the public invitation reveals itself after a 15 s fallback). */
    private fun waitForText(text: String) = compose.waitUntil(60_000) {
        // Lets queued main-thread callbacks run, so the tree can catch up with them before it is
        // checked.
        ShadowLooper.idleMainLooper()
        // Each poll moves the Compose clock on 500 ms, so a 15 s timer elapses after about 30
        // polls.
        compose.mainClock.advanceTimeBy(500)
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * With unmerged set, the match also sees nodes that have merged into a clickable parent, such
     * as the profile.name text.
     */
    private fun waitFor(matcher: SemanticsMatcher, unmerged: Boolean = false) = compose.waitUntil(15_000) {
        ShadowLooper.idleMainLooper()
        compose.onAllNodes(matcher, unmerged).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Matches the exact text on a clickable node and taps the first match when several exist.
     */
    private fun tap(text: String) = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()

    /** J03: a link of each screen family, the first in the launch intent and the rest through onNewIntent, opens its screen. */
    @Test
    fun linksOpenTheirScreens() {
        // Logs in before launch, so the activity starts with tokens, and keeps the user id that
        // owns the rows seeded below.
        val me = loginAs("13800138201").user!!.id
        // A published invitation of the logged-in user, whose id the wall-setup link names.
        val mine = server.store.table("invitations").insert(buildJsonObject {
            put("user_id", me); put("title_zh", "阿依古丽的婚礼"); put("status", "published")
        }).int("id")!!
        // Dated ten days back, this is the invitation the milestone link is expected to list.
        server.store.table("invitations").insert(buildJsonObject {
            put("user_id", me); put("title_zh", "阿依与买买提的纪念日"); put("status", "published")
            put("event_date", LocalDate.now().minusDays(10).toString())
        })
        // Owned by another user id (999), so the invitation and gift links open a record that is
        // not the viewer's own.
        val public = server.store.table("invitations").insert(buildJsonObject {
            put("user_id", 999); put("title_zh", "阿力木与古丽的婚礼"); put("status", "published")
        }).int("id")!!
        // A pending offer on the user's invitation; the wall-setup screen is expected to show its
        // merchant name as the venue.
        server.store.table("wall_cohost_offers").insert(buildJsonObject {
            put("invitation_id", mine); put("status", "pending"); put("merchant_name", "天山宴会厅")
        })
        server.store.table("orders").insert(buildJsonObject {
            put("user_id", me); put("order_id", "SO01"); put("order_number", "SO01"); put("order_type", "service")
            put("status", "pending"); put("payment_status", "unpaid"); put("total_amount", 1200)
            putJsonObject("service_info") { put("id", 3); put("name", "婚礼主持 SO01") }
            putJsonObject("merchant_info") { put("id", 7); put("name", "天山婚庆") }
        })
        // Its title is the text the notifications link must show.
        server.store.table("notifications").insert(buildJsonObject {
            put("user_id", me); put("title", "婚宴座位已排好"); put("message", "请查看座位表"); put("notification_type", "system")
        })

        // Template detail goes on to the editor inside the overlay.
        launch("tekli://template/1")
        // The expected name is read from the server's template 1, so this check follows the seed
        // data.
        waitForText(server.store.table("templates").require(1).str("name")!!)
        waitFor(hasContentDescription("我的收藏")) // shown once the login has loaded
        // The tap is made only after the favourites icon shows, which signals that the login has
        // loaded.
        tap("使用模板")
        waitForText("编辑请帖")

        // Each pair is a link and a text from the screen it opens; texts not seeded above are
        // expected from data the server or the app already holds.
        val links = listOf(
            "tekli://invitation/$public" to "阿力木与古丽的婚礼",
            "tekli://invitations" to "阿依古丽的婚礼",
            "tekli://order/SO01" to "婚礼主持 SO01",
            "tekli://profile/milestone" to "阿依与买买提的纪念日",
            "tekli://gift/$public" to "百年好合，永结同心",
            "tekli://service/883" to "最高减 ¥50 · 1 张可领",
            "tekli://merchants" to "3家商户",
            "tekli://wall-setup?invitation_id=$mine" to "场馆：天山宴会厅",
            "tekli://notifications" to "婚宴座位已排好",
            "tekli://partner" to "商户入驻",
            "tekli://walk-in?scene=wi1001r12" to "开始点餐",
        )
        // Each link arrives while the activity is already running and must open its screen before
        // the next link is sent.
        for ((uri, text) in links) {
            app.newIntent(view(uri))
            waitForText(text)
        }
    }

    /** J03: logged out, an unknown link opens nothing and a link to one's own records asks for a login, then opens. */
    @Test
    fun unknownLinksAreRefusedAndOwnRecordsAskForLogin() {
        // Logged out, with a path that matches no screen.
        launch("tekli://no-such-page")
        waitForText("首页")
        // The home tab showed and no deeplink.overlay node exists, so the unknown link opened
        // nothing.
        assertTrue(compose.onAllNodes(hasTestTag("deeplink.overlay")).fetchSemanticsNodes().isEmpty())

        // A link to the user's own gift records, sent while no one is logged in.
        app.newIntent(view("tekli://gift-records"))
        waitFor(hasTestTag("login.phone"))
        compose.onNodeWithTag("login.phone").performTextInput("13800138202")
        compose.onNodeWithTag("login.send_code").performScrollTo().performClick()
        // Waits until the server has issued a code for this phone, then types that code.
        compose.waitUntil(10_000) { server.smsCodes.containsKey("13800138202") }
        compose.onNodeWithTag("login.code").performTextInput(server.smsCodes.getValue("13800138202"))
        compose.onNodeWithTag("login.submit").performScrollTo().performClick()
        // A text of the gift records screen: after the login, the held link opens without being
        // sent again.
        waitForText("送出总额")
    }

    /** J02: a minimum version above the installed one in the server's config puts the update overlay over the app. */
    @Test
    fun theServerMinimumVersionBlocksTheApp() {
        val configs = server.store.table("app_config")
        // The Android row of app_config; first throws if the seed data has no such row.
        val row = configs.all().first { it.str("platform") == "android" }
        val update = row["update"] as JsonObject
        // Rewrites the row's update object with a higher min_version and a new title, keeping its
        // other keys, before launch so the app reads it as it starts.
        configs.update(row.int("id")!!, mapOf("update" to JsonObject(update + ("min_version" to JsonPrimitive("9.0.0")) + ("title" to JsonPrimitive("请升级到 9.0")))))
        launch()
        // The overlay shows the title from the server's config.
        waitForText("请升级到 9.0")
    }

    /** J06: Profile tab → edit profile: the new display name and phone are saved on the server and shown. */
    @Test
    fun theProfileEditorChangesTheNameAndPhone() {
        // Logs in before launch so the Profile tab opens on this user's data.
        val me = loginAs("13800138203").user!!.id
        launch()
        waitForText("首页")
        compose.tab("设置")
        // Waits for the name the server gave this new user, which ends in 8203, the last four
        // digits of the phone; the unmerged tree is needed to reach the tagged text.
        waitFor(hasTestTag("profile.name") and hasText("用户8203"), unmerged = true)
        compose.onNodeWithTag("profile.name", useUnmergedTree = true).performClick()
        waitFor(hasSetTextAction())
        // Clears the current name from the editor field, then types the new one.
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput("古丽巴哈尔")
        tap("保存")
        waitFor(hasTestTag("profile.name") and hasText("古丽巴哈尔"), unmerged = true)
        // The name must be stored on the server as well as shown.
        assertEquals("古丽巴哈尔", server.store.table("users").require(me).str("display_name"))

        compose.onNodeWithTag("profile.name", useUnmergedTree = true).performClick()
        // The phone row's label carries the current number.
        tap("手机号: 13800138203")
        waitForText("新手机号")
        // The first text field takes the new number and the second takes the code.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("13900139203")
        tap("获取验证码")
        // The looper is idled so the code request can go out; the code is the one the server
        // records for the new number.
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); server.smsCodes.containsKey("13900139203") }
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(server.smsCodes.getValue("13900139203"))
        tap("确认更换")
        waitForText("手机号: 13900139203")
        // The server must store the new number, not only the screen show it.
        assertEquals("13900139203", server.store.table("users").require(me).str("phone"))
    }
}
