package tech.brarerix.tekliname.wxapi

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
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
        installWeChat()

        val vm = GiftSendViewModel.factory(app, invitation.str("id")!!.toInt()).create(GiftSendViewModel::class.java)
        vm.submit(88.0, "新婚快乐", false, null, {}, {}, {})
        // The app hands the pay request to WeChat and waits for its answer.
        val toWeChat = waitFor { shadowOf(app as android.app.Application).nextStartedActivity }
        assertEquals("com.tencent.mm", toWeChat.component?.packageName)

        val activity = Robolectric.buildActivity(WXPayEntryActivity::class.java, payCallback(BaseResp.ErrCode.ERR_USER_CANCEL)).create().get()
        waitFor { vm.state.value.takeIf { !it.isSubmitting } }

        assertTrue(activity.isFinishing)
        val gift = server.store.table("gifts").all().single()
        assertEquals(gift.str("id")!!.toInt(), vm.state.value.pendingGiftId)
        assertFalse(vm.state.value.didCreateGift)
        assertEquals("pending", gift.str("status"))
    }

    // WeChat as the device has it: its signature, and the pay entry its manifest names.
    private fun installWeChat() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(WECHAT_SIGNATURE))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply {
                    putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI")
                }
            }
        })
    }

    // The Intent WeChat sends back to the app's wxapi.WXPayEntryActivity.
    private fun payCallback(errCode: Int): Intent {
        val content = "weixin://sendresp"
        val sdkVersion = 0x28000000
        val extras = Bundle()
        PayResp().apply { this.errCode = errCode }.toBundle(extras)
        return Intent(app, WXPayEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"))
    }

    private fun <T> waitFor(check: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            check()?.let { return it }
            Thread.sleep(50)
        }
        error("timed out")
    }

    private companion object {
        const val WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499"
    }
}
