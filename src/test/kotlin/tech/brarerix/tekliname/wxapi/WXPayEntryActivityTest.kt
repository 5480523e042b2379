package tech.brarerix.tekliname.wxapi

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.feature.gift.GiftSendViewModel
import tech.brarerix.tekliname.stub.StandInServer
import tech.brarerix.tekliname.stub.str
import tech.brarerix.tekliname.testing.loginAs

/** J65: WeChat's pay callback reaches the waiting gift payment; a cancel leaves the gift unpaid. */
@RunWith(RobolectricTestRunner::class)
// The WeChat SDK ships without stack map frames; instrumenting it lets the JVM verify it.
@Config(application = android.app.Application::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class WXPayEntryActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun aCancelledPayCallbackLeavesTheGiftUnpaidAndRetryable() {
        val server = StandInServer.started()
        loginAs("13800138001")
        val invitation = server.store.table("invitations").insert(buildJsonObject { put("title", "婚礼"); put("owner_id", 1) })
        WeChatTestDevice.install(app)

        // The store returns the invitation id as a string, so it is converted to the Int the
        // factory takes.
        val vm = GiftSendViewModel.factory(app, invitation.str("id")!!.toInt()).create(GiftSendViewModel::class.java)
        vm.submit(88.0, "新婚快乐", false, null, {}, {}, {})
        // The app hands the pay request to WeChat and waits for its answer.
        val toWeChat = WeChatTestDevice.waitFor { shadowOf(app as android.app.Application).nextStartedActivity }
        assertEquals("com.tencent.mm", toWeChat.component?.packageName)

        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java, WeChatTestDevice.callback(app, WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })).create().get()
        // Polls until isSubmitting turns false, so the assertions below see the state after the
        // cancel rather than during the request.
        WeChatTestDevice.waitFor { vm.state.value.takeIf { !it.isSubmitting } }

        assertTrue(activity.isFinishing)
        val gift = server.store.table("gifts").all().single()
        assertEquals(gift.str("id")!!.toInt(), vm.state.value.pendingGiftId)
        assertFalse(vm.state.value.didCreateGift)
        assertEquals("pending", gift.str("status"))
    }
}
