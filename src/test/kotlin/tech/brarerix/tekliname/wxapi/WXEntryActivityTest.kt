/*
 * Checks under Robolectric that a WeChat login answer delivered to WXEntryActivity completes a
 * pending WeChatPayBridge.requestWeChatAuth call. The fake WeChat package is installed first and
 * the login starts on an IO coroutine. The test waits for the app to launch an activity, then
 * builds WXEntryActivity from a callback Intent carrying a SendAuth response, and finally polls
 * for the login result.
 */
package tech.brarerix.tekliname.wxapi

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.brarerix.tekliname.core.models.WeChatAuthOutcome
import tech.brarerix.tekliname.core.payment.WeChatPayBridge

/** J66: WeChat's login answer reaches the waiting authorization through WXEntryActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class WXEntryActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun theOAuthCodeFromWeChatCompletesTheWaitingLogin() {
        WeChatTestDevice.install(app)
        // Runs off the test thread, which has to stay free to idle the main looper and deliver the
        // callback while the login waits.
        val login = CoroutineScope(Dispatchers.IO).async { WeChatPayBridge.requestWeChatAuth(app, "wx_standin_app") }
        WeChatTestDevice.waitFor { shadowOf(app as android.app.Application).nextStartedActivity }

        // The code is padded with spaces, and the assertion on lastAuthCode expects it trimmed.
        val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = " oauth-code-1 " }
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java, WeChatTestDevice.callback(app, WXEntryActivity::class.java, resp)).create().get()

        assertEquals(WeChatAuthOutcome.SUCCESS, WeChatTestDevice.waitFor { login.takeIf { it.isCompleted }?.getCompleted() })
        assertEquals("oauth-code-1", WeChatPayBridge.lastAuthCode)
        assertTrue(activity.isFinishing)
    }
}
