/*
 * Turns the intent WeChat returns after a payment into a call on WeChatPayBridge. onCreate and
 * onNewIntent each read the stored APPID, build an API object for it and hand it the intent, which
 * the SDK passes back to onResp; onResp forwards only pay-type results and then finishes.
 */
package tech.brarerix.tekliname.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import tech.brarerix.tekliname.core.payment.WeChatPayBridge

/**
 * Handles WeChat payment callbacks, using the APPID `WeChatPayBridge` was last
 * registered with, and closes itself once the response has been passed on.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appId = WeChatPayBridge.lastRegisteredAppId
        // Without a registered APPID no API object can be built, so the activity closes at once
        // instead of staying open empty.
        if (appId.isBlank()) {
            finish()
            return
        }
        WeChatPayBridge.createApi(applicationContext, appId).handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val appId = WeChatPayBridge.lastRegisteredAppId
        if (appId.isBlank()) {
            finish()
            return
        }
        WeChatPayBridge.createApi(applicationContext, appId).handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        // Other response types are dropped, but the activity still finishes below.
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeChatPayBridge.onPayResponse(resp.errCode)
        }
        finish()
    }

    override fun onReq(req: BaseReq?) = Unit
}
