/*
 * Robolectric UI tests that open InvitationEditorScreen on a new draft and follow it through
 * saving and publishing, with StandInServer answering the network calls. Each test starts with
 * openEditor, which logs in, creates the draft and waits for the form. publishWithoutGifts then
 * opens the publish sheet, switches gifts off and confirms. Results are checked both on screen and
 * in the server's stored invitation.
 */
package tech.brarerix.tekliname.feature.editor

import android.app.Application
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.testing.MainThreadTestDispatcher
import tech.brarerix.tekliname.testing.loginAs
import tech.brarerix.tekliname.wxapi.WXEntryActivity
import tech.brarerix.tekliname.wxapi.WeChatTestDevice

/** The editor's jobs, from the editor screen as the templates tab opens it, on a tablet-wide window. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w1000dp-h1400dp")
class InvitationEditorTest {
    @get:Rule val compose = createComposeRule(MainThreadTestDispatcher())
    /**
     * StandInServer.started() runs once per test, because JUnit makes a new instance of the class
     * for each test method.
     */
    private val server = StandInServer.started()

    private fun openEditor(templateId: Int): Int {
        loginAs()
        val id = newDraft(templateId)
        compose.setContent { InvitationEditorScreen(id, templateId, AppLanguage.ZH, onBack = {}) }
        // Seeing this label means the draft's fields have loaded before any test touches the form.
        compose.waitForText("新人姓名 *")
        return id
    }

    /** Opens the publish sheet and turns gifts off, which would need a WeChat transfer account. */
    private fun publishWithoutGifts() {
        // This is the editor's own publish button. The sheet adds a second button with the same
        // text, so the last match is the one clicked below.
        compose.onNode(hasText("发布") and hasClickAction()).performClick()
        compose.waitForText("发布设置")
        // The sheet's switches, in order: public feed, comments, gifts, virtual gifts, notify guests.
        compose.onAllNodes(isToggleable())[2].performClick()
        compose.onAllNodes(hasText("发布") and hasClickAction()).onLast().performClick()
    }

    @Test
    fun editedFieldsAreSavedAndThePublishedInvitationShowsTheShareGuide() {
        val id = openEditor(templateId = 1)
        compose.onNode(hasText("新人姓名 *") and hasSetTextAction()).performTextReplacement("阿依古丽 & 艾力")
        // There is no save tap. The test keeps advancing the looper until the edited names reach
        // the server's custom_data.
        compose.waitFor { server.invitation(id)["custom_data"].toString().contains("阿依古丽 & 艾力") }
        publishWithoutGifts()
        compose.waitForText("发布成功！")
        assertEquals("published", server.invitationStatus(id))
    }

    @Test
    fun aPaidTemplateAsksForPurchaseAndStaysUnpublishedWithoutWeChatPay() {
        // Publishing with template 2 opens the purchase dialog instead of finishing.
        val id = openEditor(templateId = 2)
        publishWithoutGifts()
        compose.waitForText("购买模板")
        compose.onNode(hasText("确认购买")).performClick()
        compose.waitForText("订单已创建，完成支付后即可使用该模板。")
        // Creating the order does not pay for it, so the invitation keeps its draft status.
        assertEquals("draft", server.invitationStatus(id))
    }

    /** J26: WeChat's login answer comes back through WXEntryActivity and the app binds its code with the server, which refuses here. */
    @Test
    fun authorisingGiftMoneyBindsTheWeChatLoginCodeWithTheServer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        WeChatTestDevice.install(app)
        openEditor(templateId = 1)
        // Gifts are left on here, so publishing asks for transfer authorisation first.
        compose.onNode(hasText("发布") and hasClickAction()).performClick()
        compose.waitForText("去授权")
        compose.onNode(hasText("去授权")).performClick()
        // The authorisation tap must leave the app for WeChat. The next started activity is polled
        // until one appears.
        val toWeChat = WeChatTestDevice.waitFor { shadowOf(app).nextStartedActivity }
        assertEquals("com.tencent.mm", toWeChat.component?.packageName)
        // Builds a successful SendAuth response carrying a login code, as WeChat would send back.
        val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "oauth-code-1" }
        // Creating WXEntryActivity with the callback intent delivers that response to the app.
        Robolectric.buildActivity(WXEntryActivity::class.java, WeChatTestDevice.callback(app, WXEntryActivity::class.java, resp)).create()
        // The server refuses the code, and substring matching lets the error text carry more words
        // around this phrase.
        compose.waitForText("微信登录不可用", substring = true)
    }
}
