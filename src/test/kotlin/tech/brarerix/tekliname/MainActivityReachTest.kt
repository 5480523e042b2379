package tech.brarerix.tekliname

import android.content.Context
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.loginAs

/** The Home and Feed entries the tab shell joins: each tap from MainActivity opens its screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityReachTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var server: StandInServer

    @Before fun start() {
        server = StandInServer.started()
        TokenStore(context).clear()
        loginAs("13800138201", server)
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
        ActivityScenario.launch(MainActivity::class.java)
    }

    private fun tap(entry: SemanticsMatcher) {
        compose.waitUntil(15_000) { ShadowLooper.idleMainLooper(); compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        (0 until lists.fetchSemanticsNodes().size).firstOrNull { runCatching { lists[it].performScrollToNode(entry) }.isSuccess }
        compose.onAllNodes(entry).onFirst().performClick()
    }

    /** J08, J29, J33, J45, J57 and booking a flash sale's service (J41) from Home, the empty feed's template button (J10) and Profile's music mall (J55). */
    @Test
    fun theHomeAndFeedEntriesOpenTheirScreens() {
        // Entry tapped on Home, a text of the screen it opens, a text only Home shows there.
        val homeEntries = listOf(
            Triple(hasContentDescription("消息通知"), "全部已读", hasText("AI 助手")), // header bell → inbox
            Triple(hasText("AI 助手"), "智能助手", hasText("AI 助手")), // quick nav → AI assistant
            Triple(hasText("记一笔人情"), "往来方向", hasText("AI 助手")), // quick nav → manual gift
            Triple(hasText("婚礼跟拍立减一千"), "婚礼全程跟拍", hasText("婚礼跟拍立减一千")), // flash sale → service
            Triple(hasText("客服时间改为每天", substring = true), "平台服务时间调整", hasText("AI 助手")), // announcement bar
        )
        for ((entry, screenText, homeOnly) in homeEntries) {
            compose.tab("首页")
            tap(entry)
            compose.waitForText(screenText)
            // The home page left composition, so the text is the opened screen's, not a home card's.
            compose.waitUntil(15_000) { compose.onAllNodes(homeOnly).fetchSemanticsNodes().isEmpty() }
            compose.tab("模板") // leaving Home drops its back stack
        }
        // The flash sale's service books that service: the booking page offers its merchant's slot (J41).
        compose.tab("首页")
        tap(hasText("婚礼跟拍立减一千"))
        compose.waitForText("婚礼全程跟拍")
        compose.onAllNodes(hasText("立即预约")).onFirst().performClick()
        compose.waitForText("09:00 – 17:00")
        compose.tab("动态")
        tap(hasText("去挑选模板"))
        compose.waitForText(server.store.table("templates").require(1).str("name")!!)
        // Profile's "my music" opens the music mall (J55), whose catalogue comes from the server.
        compose.tab("设置")
        tap(hasText("我的音乐"))
        compose.waitForText("木卡姆婚礼组曲")
    }
}
