package tech.brarerix.tekliname.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import tech.brarerix.tekliname.core.payment.WeChatPayBridge
import tech.brarerix.tekliname.core.share.WeChatShareBridge

/**
 * Handles WeChat callbacks -- share results, SSO (`SendAuth.Resp`) and
 * business-view launches (`WXOpenBusinessView.Resp`) -- and closes itself
 * once the response has been passed on.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent() return this newer callback instead of the intent the
        // activity was created with.
        setIntent(intent)
        handle(intent)
    }

    // Uses the APPID the bridge was last registered with; closes when there is none.
    private fun handle(intent: Intent) {
        val appId = WeChatPayBridge.lastRegisteredAppId
        if (appId.isBlank()) {
            finish()
            return
        }
        WeChatPayBridge.createApi(applicationContext, appId).handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        // The type check runs first, so any send-message response goes to the share bridge before
        // the SendAuth and business-view checks are tried.
        if (resp != null && resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // WeChat-native share result, not the OAuth (SendAuth.Resp) path below.
            WeChatShareBridge.onShareResponse(resp.errCode)
        } else if (resp is SendAuth.Resp) {
            WeChatPayBridge.onAuthResponse(resp.errCode, resp.code)
        } else if (resp is WXOpenBusinessView.Resp) {
            WeChatPayBridge.onMerchantTransferResponse(resp.errCode)
        }
        // Finishes after every response, including null or unmatched ones, so the activity never
        // stays open.
        finish()
    }

    /**
     * Requests from WeChat are ignored.
     */
    override fun onReq(req: BaseReq?) = Unit
}
