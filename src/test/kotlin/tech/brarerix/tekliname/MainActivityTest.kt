package tech.brarerix.tekliname

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

/** The app as Android starts it: MainActivity's tabs, the login overlay, sign out and the language picker. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var server: StandInServer

    // A device starts WorkManager from the merged manifest's startup provider; the host here has none.
    @Before fun start() {
        server = StandInServer.started()
        TokenStore(context).clear()
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
        ActivityScenario.launch(MainActivity::class.java)
    }

    private fun logIn(phone: String) {
        compose.tab("设置")
        compose.onNode(hasText("登录") and hasClickAction()).performScrollTo().performClick()
        compose.onNodeWithTag("login.phone").performTextInput(phone)
        compose.onNodeWithTag("login.send_code").performScrollTo().performClick()
        compose.waitUntil(10_000) { server.smsCodes.containsKey(phone) }
        compose.onNodeWithTag("login.code").performTextInput(server.smsCodes.getValue(phone))
        compose.onNodeWithTag("login.submit").performScrollTo().performClick()
        compose.waitUntil(15_000) { ShadowLooper.idleMainLooper(); TokenStore(context).isLoggedIn() }
    }

    /** J01, J04: the app starts on Home and each tab shows its screen. */
    @Test
    fun theTabsShowHomeTemplatesServicesAndProfile() {
        compose.waitForText("首页")
        compose.tab("模板")
        compose.waitForText(server.store.table("templates").require(1).str("name")!!)
        compose.tab("服务")
        compose.waitForText(server.store.table("services").require(883).str("name")!!)
        compose.tab("设置")
        compose.waitForText("登录")
    }

    /** J05, J07: the login overlay logs in with the issued code; signing out forgets the tokens and offers login again. */
    @Test
    fun theProfileTabLogsInAndSignsOut() {
        logIn("13800138111")
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("退出登录"))
        compose.onNode(hasText("退出登录") and hasClickAction()).performClick()
        compose.onNode(hasText("确认退出") and hasClickAction()).performClick()
        compose.waitUntil(10_000) { ShadowLooper.idleMainLooper(); !TokenStore(context).isLoggedIn() }
        compose.waitForText("登录")
        assertFalse(TokenStore(context).isLoggedIn())
    }

    /** J54: choosing Uyghur in the profile's language picker shows Uyghur texts and the API gets `ug`. */
    @Test
    fun theLanguagePickerSwitchesTheAppToUyghur() {
        logIn("13800138112")
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("中文"))
        compose.onAllNodes(hasText("中文")).onFirst().performClick()
        compose.onNode(hasText("ئۇيغۇرچە") and hasClickAction()).performClick()
        compose.waitForText("باش بەت")
        compose.waitUntil(10_000) { server.lastLanguage == "ug" }
        assertTrue(compose.onAllNodes(hasText("首页")).fetchSemanticsNodes().isEmpty())
    }
}
