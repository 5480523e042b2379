/*
 * Sends web pages and images to WeChat through the OpenSDK and suspends until WeChat answers. Both
 * share methods check the configured app ID and the installed app, build a SendMessageToWX
 * request, and hand it to send. send parks a CompletableDeferred in pendingResult, and
 * onShareResponse, fed the response's error code, completes it. Only one request is tracked, so a
 * newer send replaces the older deferred, which then waits for its timeout.
 */
package tech.brarerix.tekliname.core.share

import android.content.Context
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.payment.WeChatPayBridge

object WeChatShareBridge {
    enum class Availability {
        READY,
        WECHAT_NOT_INSTALLED,
        APP_ID_NOT_CONFIGURED,
    }

    /**
     * Volatile so the deferred stored by send is seen by onShareResponse even when it runs on
     * another thread.
     */
    @Volatile
    private var pendingResult: CompletableDeferred<WeChatShareOutcome>? = null

    /**
     * Installation is checked first, so a device without WeChat reports WECHAT_NOT_INSTALLED even
     * when the app ID is also blank.
     */
    fun availability(context: Context): Availability = when {
        !isWeChatInstalled(context) -> Availability.WECHAT_NOT_INSTALLED
        AppConfig.wechatAppId.isBlank() -> Availability.APP_ID_NOT_CONFIGURED
        else -> Availability.READY
    }

    fun isWeChatInstalled(context: Context): Boolean = WeChatPayBridge.isWeChatInstalled(context)

    /** Completes the share request that is currently waiting for WeChat's response. */
    fun onShareResponse(errCode: Int) {
        // Any code other than ERR_OK and ERR_USER_CANCEL maps to FAILED.
        val outcome = when (errCode) {
            BaseResp.ErrCode.ERR_OK -> WeChatShareOutcome.SENT
            BaseResp.ErrCode.ERR_USER_CANCEL -> WeChatShareOutcome.CANCELLED
            else -> WeChatShareOutcome.FAILED
        }
        // With nothing waiting, the response is dropped, and clearing the field afterwards makes a
        // duplicate response a no-op.
        pendingResult?.complete(outcome)
        pendingResult = null
    }

    suspend fun shareWebPage(
        context: Context,
        payload: InvitationSharePayload,
        scene: WeChatShareScene,
    ): WeChatShareOutcome {
        val appId = AppConfig.wechatAppId
        // Missing configuration or app yields SDK_UNAVAILABLE, while problems after this point
        // yield FAILED.
        if (appId.isBlank()) return WeChatShareOutcome.SDK_UNAVAILABLE
        val api = WeChatPayBridge.createApi(context.applicationContext, appId)
        if (!api.isWXAppInstalled) return WeChatShareOutcome.SDK_UNAVAILABLE

        val media = WXWebpageObject().apply {
            webpageUrl = payload.url
        }
        val message = WXMediaMessage().apply {
            // take cuts by character count, so a 600-character title keeps its first 512.
            title = payload.title.take(512)
            description = payload.description.take(1024)
            mediaObject = media
            thumbData = InvitationShareThumb.loadJpeg(payload.thumbUrl)
        }

        val req = SendMessageToWX.Req().apply {
            // The transaction tag joins the kind and the current epoch milliseconds, e.g.
            // murasim_share_webpage_ plus the time.
            transaction = buildTransaction("webpage")
            this.message = message
            this.scene = when (scene) {
                WeChatShareScene.SESSION -> SendMessageToWX.Req.WXSceneSession
                WeChatShareScene.TIMELINE -> SendMessageToWX.Req.WXSceneTimeline
            }
        }
        return send(api, req)
    }

    suspend fun shareImage(
        context: Context,
        bitmap: Bitmap?,
        title: String?,
        scene: WeChatShareScene,
    ): WeChatShareOutcome {
        val appId = AppConfig.wechatAppId
        if (appId.isBlank()) return WeChatShareOutcome.SDK_UNAVAILABLE
        val api = WeChatPayBridge.createApi(context.applicationContext, appId)
        if (!api.isWXAppInstalled) return WeChatShareOutcome.SDK_UNAVAILABLE

        // Full image, at its own size, is capped at 10 MB.
        val imageBytes = InvitationShareThumb.jpegData(
            bitmap = bitmap,
            maxBytes = 10 * 1024 * 1024,
            maxSide = Int.MAX_VALUE,
        ) ?: return WeChatShareOutcome.FAILED

        val media = WXImageObject().apply {
            imageData = imageBytes
        }
        val message = WXMediaMessage().apply {
            // A null title is sent as an empty string.
            this.title = title?.take(512) ?: ""
            mediaObject = media
            // The thumbnail is encoded from the same bitmap with jpegData's default limits.
            thumbData = InvitationShareThumb.jpegData(bitmap)
        }

        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("image")
            this.message = message
            this.scene = when (scene) {
                WeChatShareScene.SESSION -> SendMessageToWX.Req.WXSceneSession
                WeChatShareScene.TIMELINE -> SendMessageToWX.Req.WXSceneTimeline
            }
        }
        return send(api, req)
    }

    private suspend fun send(api: IWXAPI, req: SendMessageToWX.Req): WeChatShareOutcome {
        val deferred = CompletableDeferred<WeChatShareOutcome>()
        pendingResult = deferred
        // sendReq returning false means no response will come, so the deferred is cleared and
        // FAILED returned at once.
        if (!api.sendReq(req)) {
            pendingResult = null
            return WeChatShareOutcome.FAILED
        }
        // If WeChat does not answer within 120000 ms, two minutes, the share counts as FAILED.
        return withTimeoutOrNull(120_000) { deferred.await() } ?: WeChatShareOutcome.FAILED
    }

    /**
     * Two shares of the same kind in the same millisecond get identical tags.
     */
    private fun buildTransaction(kind: String): String =
        "murasim_share_${kind}_${System.currentTimeMillis()}"
}
