/*
 * Drives AIAssistantScreen in Compose against StandInServer and checks results both on screen and
 * in the server's store. waitFor repeatedly advances the main looper by 100 ms and lets Compose
 * settle until a condition holds, failing after 15 seconds. waitForText and every test step build
 * on it. The cases cover a streamed chat ending in the editor, session history handling, and a
 * spoken round trip through speech-to-text and reading aloud.
 */
package tech.brarerix.tekliname.feature.ai

import android.media.MediaPlayer
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.int
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.loginAs

/** The assistant's jobs, driven from AIAssistantScreen (the home route's entry composable). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AIAssistantScreenTest {
    /**
     * The activity-backed rule is needed because later steps use compose.activity as the ViewModel
     * owner and for its cache directory.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    private val server = StandInServer.started()

    /**
     * Only onOpenEditor can be observed; the other callbacks do nothing.
     */
    private fun showScreen(onOpenEditor: (Int, Int) -> Unit = { _, _ -> }) = compose.setContent {
        AIAssistantScreen(AppLanguage.ZH, onSwitchTab = {}, onOpenEditor = onOpenEditor, accountActions = AssistantAccountActions(), onOpenMerchant = {})
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            // Robolectric's main looper is paused, so queued main-thread work runs only when it is
            // idled here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.waitForIdle()
        }
    }

    private fun waitForText(text: String, substring: Boolean = false) =
        waitFor { compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Reads the user's rows straight from the server's store, bypassing the app.
     */
    private fun sessions(me: Int) = server.store.table("assistant_sessions").where { it.int("user_id") == me }

    @Test
    fun aStreamedReplyOffersTemplatesAndThePickedPreviewOpensInTheEditor() {
        val me = loginAs().user!!.id
        var opened: Pair<Int, Int>? = null
        // Records the invitation id and template id the screen hands to the editor.
        showScreen { invitationId, templateId -> opened = invitationId to templateId }
        waitForText("你好，我是你的智能助手")

        compose.onNode(hasSetTextAction()).performTextInput("我想做婚礼请帖")
        compose.onNode(hasContentDescription("发送")).performClick()
        waitForText("为你找到这些模板", substring = true)
        waitForText("金色典雅婚礼")
        // Tapping the template shows a further button, and pressing that one is what triggers
        // onOpenEditor.
        compose.onNode(hasText("金色典雅婚礼")).performClick()
        waitForText("选这个")
        compose.onNode(hasText("选这个")).performClick()

        waitFor { opened != null }
        // require looks the draft up by the id passed to onOpenEditor. It must belong to the
        // logged-in user, and the template id must be 2.
        val draft = server.store.table("invitations").require(opened!!.first)
        assertEquals(me, draft.int("user_id"))
        assertEquals(2, opened!!.second)
        // Exactly one session exists for the user, holding four messages.
        assertEquals(4, sessions(me).single()["messages"]!!.jsonArray.size)
    }

    @Test
    fun sessionsAreResumedRenamedPagedAndDeletedInABatch() {
        val me = loginAs().user!!.id
        val api = TekliNameApi(compose.activity)
        // 31 chats are created through TekliNameApi before the screen opens. The newest, 31, is
        // offered for resuming, and index 30 of the history list holds the oldest.
        runBlocking { (1..31).forEach { api.sendAssistantChat("会话 $it", null, AppLanguage.ZH) } }
        showScreen()

        waitForText("继续：会话 31")
        compose.onNode(hasText("继续：会话 31")).performClick()
        waitForText("收到：「会话 31」", substring = true)
        // The same text shows on other nodes, so the click action narrows the match to the
        // tappable title.
        compose.onNode(hasText("会话 31") and hasClickAction()).performClick()
        // The rename field is found by its current text, which is replaced whole.
        compose.onNode(hasSetTextAction() and hasText("会话 31")).performTextReplacement("婚礼筹备")
        compose.onNode(hasText("确定")).performClick()
        // The rename is confirmed from the server's rows, not from the screen.
        waitFor { sessions(me).any { it.str("title") == "婚礼筹备" } }

        compose.onNode(hasContentDescription("历史会话")).performClick()
        waitForText("共 31 个会话")
        // Index 30 is the last of 31 sessions. The oldest session must become visible there.
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("婚礼筹备"))).performScrollToIndex(30)
        waitForText("会话 1")
        compose.onNode(hasText("批量管理")).performClick()
        compose.onNode(hasText("全选")).performClick()
        // Select-all must count all 31 sessions, including those reached only by scrolling.
        compose.onNode(hasText("已选 31 项")).assertExists()
        compose.onNode(hasText("批量删除")).performClick()
        // The exact-text match hits the confirm button, not the batch-delete button whose text
        // contains it.
        compose.onNode(hasText("删除")).performClick()
        waitFor { sessions(me).isEmpty() }
    }

    @Test
    fun aSpokenMessageIsTranscribedSentAndTheReplyIsReadAloud() {
        loginAs()
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every media source reports a 400 ms duration and no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(400, 0) }
        // Collects the shadow of each MediaPlayer the screen creates, so playback state can be
        // read afterwards.
        ShadowMediaPlayer.setCreateListener { _: MediaPlayer, shadow: ShadowMediaPlayer -> players += shadow }
        showScreen()
        waitForText("你好，我是你的智能助手")
        // The same owner and factory are expected to return the ViewModel the screen is using.
        val vm = ViewModelProvider(compose.activity, AIAssistantViewModel.factory(compose.activity))[AIAssistantViewModel::class.java]

        // What the hold-to-talk gesture does on release with the server's speech-to-text: the
        // recording is uploaded and its transcript becomes the message.
        val recording = File(compose.activity.cacheDir, "ai-stt-test.m4a").apply { writeText("我想做生日请帖") }
        // The calls run on the UI thread, where the gesture's release handler would make them.
        compose.runOnUiThread {
            vm.transcribeVoice(recording, "audio/mp4", AppLanguage.ZH) { result -> result.onSuccess { vm.sendVoiceText(it, AppLanguage.ZH) } }
        }
        waitForText("我想做生日请帖")
        waitForText("为你找到这些模板", substring = true)

        compose.onAllNodes(hasContentDescription("朗读")).onFirst().performClick()
        waitFor { players.any { it.state == ShadowMediaPlayer.State.STARTED || it.state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED } }
        // Reading aloud must have left exactly one ai_tts_ file in the cache.
        val audio = compose.activity.cacheDir.listFiles { f -> f.name.startsWith("ai_tts_") }!!.single()
        // The first four bytes must read RIFF, the WAV header.
        assertTrue(audio.name.endsWith(".wav") && String(audio.readBytes().copyOf(4)) == "RIFF")
    }
}
