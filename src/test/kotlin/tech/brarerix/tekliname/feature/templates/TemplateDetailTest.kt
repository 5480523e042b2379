/*
 * Launches the real MainActivity through ActivityScenario, logged in with one held template, and
 * drives it through the templates tab. From there it favourites template 1, reviews it and uses
 * it, then publishes the new draft, visits the guest manager and opens the public page. Server
 * state is checked in the StandInServer's store, and most waits use text that appears on screen.
 * The waits idle the main looper, and the last one also advances the compose clock to reach a
 * timed fallback.
 */
package tech.brarerix.tekliname.feature.templates

import android.content.Context
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import tech.brarerix.tekliname.MainActivity
import tech.brarerix.tekliname.feature.editor.newDraft
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.tab
import tech.brarerix.tekliname.testing.loginAs
import tech.brarerix.tekliname.waitForText

/** From MainActivity's Templates tab, logged in: a template's detail (J28, J49) and its editor's guest list and public page (J23). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h1400dp")
class TemplateDetailTest {
    /**
     * An empty rule: content comes from the launched activity, not from setContent.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * The server is started when the test instance is built, before loginAs and the activity
     * launch use it.
     */
    private val server = StandInServer.started()

    /**
     * Each poll first runs the work queued on the main looper, so that results posted there can
     * land before the condition is read.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(15_000) { ShadowLooper.idleMainLooper(); condition() }

    @Test
    fun favouriteReviewAndUseTheTemplate() {
        val me = loginAs().user!!.id
        newDraft(1) // a free template is held once used, so it may be reviewed
        // WorkManager.initialize throws if it was already initialized, and runCatching ignores
        // that.
        runCatching { WorkManager.initialize(ApplicationProvider.getApplicationContext<Context>(), Configuration.Builder().build()) }
        val main = ActivityScenario.launch(MainActivity::class.java)
        compose.tab("模板")
        compose.waitForText("红色喜庆婚礼")
        // The template's name may appear on more than one node, so the first one is opened.
        compose.onAllNodes(hasText("红色喜庆婚礼")).onFirst().performClick()
        compose.waitForText("写评价")
        compose.onNode(hasContentDescription("我的收藏")).performClick()
        // object_id 1 is the template held through newDraft(1).
        waitFor { server.store.table("favorites").where { it.int("user_id") == me && it.int("object_id") == 1 }.isNotEmpty() }

        compose.onNode(hasText("写评价")).performScrollTo().performClick()
        compose.waitForText("提交评价")
        // With no text typed, the review cannot be submitted.
        compose.onNode(hasText("提交评价")).assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("很喜欢这个模板")
        compose.onNode(hasText("提交评价")).performClick()
        compose.waitForText("很喜欢这个模板")

        compose.onNode(hasText("使用模板")).performClick()
        compose.waitForText("新人姓名 *")
        // Two invitations: the one from newDraft(1) and the one just created by using the
        // template.
        assertEquals(2, server.store.table("invitations").where { it.int("user_id") == me }.size)

        // Published (gifts off), the guide's 管理宾客 and the top bar's 查看请帖 open their pages.
        compose.onNode(hasText("新人姓名 *") and hasSetTextAction()).performTextReplacement("阿依古丽 & 艾力")
        compose.onNode(hasText("发布") and hasClickAction()).performClick()
        compose.waitForText("发布设置")
        // The third toggle in the publish settings. The note above says it turns gifts off.
        compose.onAllNodes(isToggleable())[2].performClick()
        // The last matching 发布 button is the dialog's own, not the one in the top bar.
        compose.onAllNodes(hasText("发布") and hasClickAction()).onLast().performClick()
        compose.waitForText("管理宾客")
        compose.onNode(hasText("管理宾客")).performClick()
        compose.waitForText("宾客管理")
        // System back leaves the guest manager and returns to the editor.
        main.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("完成")
        compose.onNode(hasText("完成")).performClick()
        compose.waitForText("查看请帖")
        compose.onNode(hasText("查看请帖")).performClick()
        compose.waitUntil(60_000) { // the public page's live room, shown by its 15 s fallback here
            ShadowLooper.idleMainLooper()
            // Moves the composition clock ahead by 1 s on each poll, so the 15 s fallback is
            // reached well within the 60 s wait.
            compose.mainClock.advanceTimeBy(1_000)
            compose.onAllNodes(hasText("人在线", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
