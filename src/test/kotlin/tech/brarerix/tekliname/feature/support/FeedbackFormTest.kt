/*
 * Checks the feedback form against a StandInServer with a logged-in user. The test picks the bug
 * category, shows that a two-character text keeps submit disabled, then types more text and
 * submits. It then reads the one stored feedback row to confirm its type and its full text.
 */
package tech.brarerix.tekliname.feature.support

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs

/** J64: a feedback too short to send is refused; a typed one is sent and stored for the user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FeedbackFormTest {
    /**
     * Uses MainThreadTestDispatcher so that recomposition after the form's network work returns to
     * the main thread.
     */
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aShortFeedbackIsRefusedAndATypedOneIsStored() {
        val server = StandInServer.started()
        loginAs("13800138001", server)
        compose.setContent { FeedbackFormScreen(AppLanguage.ZH) }

        // Picks the category whose stored type is asserted as bug below.
        compose.onNodeWithText("问题反馈").performClick()
        // The first text field is taken to be the feedback content.
        val content = compose.onAllNodes(hasSetTextAction())[0]
        content.performTextInput("太短")
        // Submit must stay disabled while the text is only two characters.
        compose.onNode(hasText("提交") and hasClickAction()).assertIsNotEnabled()
        // performTextInput appends to the existing text, so the content becomes the concatenation
        // asserted below.
        content.performTextInput("：导出请柬时图片很模糊")
        compose.onNode(hasText("提交") and hasClickAction()).performScrollTo().assertIsEnabled().performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("提交成功")).fetchSemanticsNodes().isNotEmpty() }

        // single() also proves the form sent exactly one feedback.
        val stored = server.store.table("feedback").all().single()
        assertEquals("bug", stored.str("type"))
        assertEquals("太短：导出请柬时图片很模糊", stored.str("content"))
    }
}
