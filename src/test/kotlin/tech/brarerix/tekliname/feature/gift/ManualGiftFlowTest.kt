/*
 * Runs both sides of a hand-recorded gift in one composition. The first user fills in
 * ManualGiftAddScreen and saves, which moves to ManualGiftInviteScreen with the new id. The test
 * reads the confirmation link off that screen, logs in as a second user on the same server and
 * switches to ManualGiftConfirmScreen with the link's token. There the gift is refused with a
 * reason, and the stored manual_gifts row is then checked.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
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

/** J33: a gift recorded by hand goes out for confirmation; the other side opens the link and refuses it with a reason. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ManualGiftFlowTest {
    @get:Rule
    val compose = createComposeRule(MainThreadTestDispatcher())

    @Test
    fun aManualRecordIsSentForConfirmationAndTheOtherSideRejectsIt() {
        val server = StandInServer.started()
        loginAs("13800138010")
        var screen by mutableIntStateOf(0)
        // giftId and token are Compose state, so changing them recomposes the screen that reads
        // them. done is a plain flag that only waitUntil reads.
        var giftId by mutableStateOf(0)
        var token by mutableStateOf("")
        var done = false
        compose.setContent {
            when (screen) {
                0 -> ManualGiftAddScreen(AppLanguage.ZH, onDone = {}, onNeedInvite = { giftId = it; screen = 1 })
                1 -> ManualGiftInviteScreen(AppLanguage.ZH, giftId, onDone = {})
                else -> ManualGiftConfirmScreen(AppLanguage.ZH, inviteToken = token, onDone = { done = true })
            }
        }

        // Without a name the form can't be saved.
        compose.onNodeWithText("保存").assertIsNotEnabled()
        compose.onNode(hasSetTextAction() and hasText("对方姓名")).performTextInput("王芳")
        compose.onNode(hasSetTextAction() and hasText("金额（元）")).performScrollTo().performTextInput("600")
        // The form's only toggle is switched on before saving.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithText("保存").performClick()

        // The invite screen shows the link the other side opens.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("manual-confirm?token=", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // The link is read from the node's semantics, with all of its text parts joined into one
        // string.
        val link = compose.onNode(hasText("manual-confirm?token=", substring = true)).fetchSemanticsNode()
            .config[SemanticsProperties.Text].joinToString("")
        // trim drops any whitespace after the token.
        token = link.substringAfter("token=").trim()

        // The second user logs in on the same server before the confirm screen loads, so the
        // refusal is made by the other side.
        loginAs("13800138011", server)
        screen = 2
        // The 600 entered earlier shows as ¥600.00 once the gift loads.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("¥600.00")).fetchSemanticsNodes().isNotEmpty() }
        // The reason field is the only text input on this screen, so matching any settable text
        // finds it.
        compose.onNode(hasSetTextAction()).performTextInput("金额记错了")
        compose.onNodeWithText("拒绝").performScrollTo().performClick()
        compose.waitUntil(20_000) { done }

        // single() also fails unless exactly one manual gift was stored.
        val record = server.store.table("manual_gifts").all().single()
        assertEquals(giftId.toString(), record.str("id"))
        assertEquals("王芳", record.str("counterparty_name"))
        assertEquals("rejected", record.str("confirm_status"))
        assertEquals("金额记错了", record.str("reject_reason"))
    }
}
