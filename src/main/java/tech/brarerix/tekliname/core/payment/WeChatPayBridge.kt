/*
 * Turns WeChat SDK responses into the results of suspend calls for payment, authorization and
 * merchant transfer. Each request method checks its input, builds an API through createApi, stores
 * a fresh CompletableDeferred in its pending field, sends the request and waits up to 120 seconds
 * for it. The matching on*Response method maps the error code to an outcome, completes that
 * deferred and clears the field. Only one pending request of each kind is tracked, so starting
 * another replaces the field and the next response completes the newest deferred. A failed send or
 * a timeout yields FAILED.
 */
package tech.brarerix.tekliname.core.payment

import android.content.Context
import android.content.pm.PackageManager

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

import tech.brarerix.tekliname.core.models.GiftPaymentParamsDto
import tech.brarerix.tekliname.core.models.WeChatAuthOutcome
import tech.brarerix.tekliname.core.models.WeChatMerchantTransferOutcome
import tech.brarerix.tekliname.core.models.WeChatPayOutcome

/** Bridge между ответами WeChat SDK и suspend-вызовами оплаты / авторизации / перевода. */
object WeChatPayBridge {
    @Volatile private var pendingPayResult: CompletableDeferred<WeChatPayOutcome>? = null

    @Volatile private var pendingAuthResult: CompletableDeferred<WeChatAuthOutcome>? = null

    @Volatile private var pendingTransferResult: CompletableDeferred<WeChatMerchantTransferOutcome>? = null

    /**
     * Written only by onAuthResponse, on ERR_OK with a non-blank code. requestWeChatAuth resets it
     * to null first, so a code from an earlier attempt is not read as the new one.
     */
    @Volatile var lastAuthCode: String? = null
        private set

    /**
     * The appId from the most recent createApi call. It is written even when the caller then finds
     * WeChat missing and returns early.
     */
    @Volatile var lastRegisteredAppId: String = ""
        private set

    /**
     * Asks PackageManager for the package directly. A missing app makes the lookup throw
     * NameNotFoundException, which becomes false. The request methods use the SDK's
     * isWXAppInstalled instead.
     */
    fun isWeChatInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo("com.tencent.mm", 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * ERR_OK gives SUCCESS, ERR_USER_CANCEL gives CANCELLED and any other code gives FAILED. With
     * no pay pending, the outcome is dropped.
     */
    fun onPayResponse(errCode: Int) {
        val outcome = when (errCode) {
            BaseResp.ErrCode.ERR_OK -> WeChatPayOutcome.SUCCESS
            BaseResp.ErrCode.ERR_USER_CANCEL -> WeChatPayOutcome.CANCELLED
            else -> WeChatPayOutcome.FAILED
        }
        pendingPayResult?.complete(outcome)
        pendingPayResult = null
    }

    /**
     * An ERR_OK response whose code is null or blank counts as FAILED. A code of " ab " is stored
     * as "ab".
     */
    fun onAuthResponse(errCode: Int, code: String?) {
        val outcome = when (errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> WeChatAuthOutcome.CANCELLED
            BaseResp.ErrCode.ERR_OK -> {
                val trimmed = code?.trim().orEmpty()
                if (trimmed.isEmpty()) {
                    WeChatAuthOutcome.FAILED
                } else {
                    lastAuthCode = trimmed
                    WeChatAuthOutcome.SUCCESS
                }
            }
            else -> WeChatAuthOutcome.FAILED
        }
        pendingAuthResult?.complete(outcome)
        pendingAuthResult = null
    }

    fun onMerchantTransferResponse(errCode: Int) {
        val outcome = when (errCode) {
            BaseResp.ErrCode.ERR_OK -> WeChatMerchantTransferOutcome.SUCCESS
            BaseResp.ErrCode.ERR_USER_CANCEL -> WeChatMerchantTransferOutcome.CANCELLED
            else -> WeChatMerchantTransferOutcome.FAILED
        }
        pendingTransferResult?.complete(outcome)
        pendingTransferResult = null
    }

    suspend fun pay(
        context: Context,
        params: GiftPaymentParamsDto,
        isDevelopment: Boolean = false,
    ): WeChatPayOutcome {
        // Development mode returns SUCCESS after 300 ms without touching the SDK.
        if (isDevelopment) {
            delay(300)
            return WeChatPayOutcome.SUCCESS
        }

        if (!params.isAppPayment) {
            return WeChatPayOutcome.FAILED
        }

        val appId = params.appid?.trim().orEmpty()
        if (appId.isEmpty()) {
            // A blank appid reports SDK_UNAVAILABLE, not FAILED.
            return WeChatPayOutcome.SDK_UNAVAILABLE
        }

        val api = createApi(context.applicationContext, appId)
        if (!api.isWXAppInstalled) {
            return WeChatPayOutcome.SDK_UNAVAILABLE
        }

        val request = PayReq().apply {
            this.appId = appId
            partnerId = params.partnerid.orEmpty()
            prepayId = params.prepayid.orEmpty()
            // Where the DTO has two spellings of a field, the first non-null one wins and the
            // second falls back to an empty string. The package value defaults to "Sign=WXPay".
            packageValue = params.wxPackage ?: "Sign=WXPay"
            nonceStr = params.noncestr ?: params.nonceStr.orEmpty()
            timeStamp = params.timestamp ?: params.timeStamp.orEmpty()
            sign = params.sign ?: params.paySign.orEmpty()
        }

        val deferred = CompletableDeferred<WeChatPayOutcome>()
        // The deferred is stored before sending, so a response that arrives during sendReq still
        // finds it.
        pendingPayResult = deferred
        val sent = api.sendReq(request)
        if (!sent) {
            pendingPayResult = null
            return WeChatPayOutcome.FAILED
        }

        // 120_000 ms is two minutes. A timeout gives a null result, which becomes FAILED.
        return withTimeoutOrNull(120_000) {
            deferred.await()
        } ?: WeChatPayOutcome.FAILED
    }

    /** Открывает WeChat для авторизации; полученный код сохраняется в [lastAuthCode]. */
    suspend fun requestWeChatAuth(
        context: Context,
        appId: String,
        scope: String = "snsapi_userinfo",
    ): WeChatAuthOutcome {
        val trimmedAppId = appId.trim()
        if (trimmedAppId.isEmpty()) {
            return WeChatAuthOutcome.SDK_UNAVAILABLE
        }

        lastAuthCode = null
        val api = createApi(context.applicationContext, trimmedAppId)
        if (!api.isWXAppInstalled) {
            return WeChatAuthOutcome.SDK_UNAVAILABLE
        }

        val request = SendAuth.Req().apply {
            this.scope = scope
            // Uses the current epoch milliseconds as the state string. onAuthResponse receives no
            // state, so nothing here compares it.
            state = System.currentTimeMillis().toString()
        }

        val deferred = CompletableDeferred<WeChatAuthOutcome>()
        pendingAuthResult = deferred
        val sent = api.sendReq(request)
        if (!sent) {
            pendingAuthResult = null
            return WeChatAuthOutcome.FAILED
        }

        return withTimeoutOrNull(120_000) {
            deferred.await()
        } ?: WeChatAuthOutcome.FAILED
    }

    /** Открывает в WeChat подтверждение перевода от продавца (requestMerchantTransfer). */
    suspend fun requestMerchantTransfer(
        context: Context,
        mchId: String,
        appId: String,
        packageInfo: String,
    ): WeChatMerchantTransferOutcome {
        val trimmedMchId = mchId.trim()
        val trimmedAppId = appId.trim()
        val trimmedPackage = packageInfo.trim()
        // Any blank argument gives FAILED before the SDK is checked, whereas pay reports
        // SDK_UNAVAILABLE for a blank appId.
        if (trimmedMchId.isEmpty() || trimmedAppId.isEmpty() || trimmedPackage.isEmpty()) {
            return WeChatMerchantTransferOutcome.FAILED
        }

        val api = createApi(context.applicationContext, trimmedAppId)
        if (!api.isWXAppInstalled) {
            return WeChatMerchantTransferOutcome.SDK_UNAVAILABLE
        }

        // Each value is URL-encoded as UTF-8 and joined as mchId, appId and package. For example,
        // a package of "a b=c" becomes "a+b%3Dc", so its characters cannot break the query.
        val query = "mchId=${URLEncoder.encode(trimmedMchId, StandardCharsets.UTF_8.name())}" +
            "&appId=${URLEncoder.encode(trimmedAppId, StandardCharsets.UTF_8.name())}" +
            "&package=${URLEncoder.encode(trimmedPackage, StandardCharsets.UTF_8.name())}"

        val request = WXOpenBusinessView.Req().apply {
            businessType = "requestMerchantTransfer"
            this.query = query
        }

        val deferred = CompletableDeferred<WeChatMerchantTransferOutcome>()
        pendingTransferResult = deferred
        val sent = api.sendReq(request)
        if (!sent) {
            pendingTransferResult = null
            return WeChatMerchantTransferOutcome.FAILED
        }

        return withTimeoutOrNull(120_000) {
            deferred.await()
        } ?: WeChatMerchantTransferOutcome.FAILED
    }

    /**
     * Makes a new IWXAPI on every call and registers the appId with it before returning it. Each
     * request method passes the application context.
     */
    fun createApi(context: Context, appId: String): IWXAPI {
        lastRegisteredAppId = appId
        return WXAPIFactory.createWXAPI(context, appId, true).also { api ->
            api.registerApp(appId)
        }
    }
}
