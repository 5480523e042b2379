/*
 * Runs a two-stage WeChat flow for gift-transfer authorization: a WeChat login returns a code that
 * the server binds, then the server's apply response supplies the package, merchant id and app id
 * for a merchant-transfer request through WeChatPayBridge. Failures come back as Result failures
 * whose messages are short keys, and localizedError turns those keys, or a CancelledException,
 * into Uyghur or Chinese text. create builds the service from an application context.
 */
package tech.brarerix.tekliname.core.payment

import android.content.Context
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftTransferAuthStatusDto
import tech.brarerix.tekliname.core.models.WeChatAuthOutcome
import tech.brarerix.tekliname.core.models.WeChatMerchantTransferOutcome
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * WeChat mobile login followed by merchant-transfer authorization for gift transfers.
 */
class GiftTransferAuthService(
    private val api: TekliNameApi,
    private val appContext: Context,
) {
    /**
     * Any failure becomes an unauthorized status with an empty state, so callers cannot tell a
     * network error from a missing authorization.
     */
    suspend fun fetchStatus(): GiftTransferAuthStatusDto = runCatching {
        api.fetchGiftTransferAuthorization()
    }.getOrDefault(GiftTransferAuthStatusDto(authorized = false, state = ""))

    suspend fun applyAuthorization(userDisplayName: String = ""): Result<GiftTransferAuthStatusDto> {
        val wxAppId = AppConfig.wechatAppId.trim()
        if (wxAppId.isBlank()) {
            return Result.failure(IllegalStateException("wechat_not_configured"))
        }

        when (WeChatPayBridge.requestWeChatAuth(appContext, wxAppId)) {
            WeChatAuthOutcome.SUCCESS -> {
                // The code comes from a field on the bridge, so it is read only after
                // requestWeChatAuth has returned SUCCESS.
                val authCode = WeChatPayBridge.lastAuthCode.orEmpty()
                if (authCode.isBlank()) return Result.failure(IllegalStateException("auth_failed"))
                // A bind failure is passed on unchanged, so localizedError shows its own message
                // unless that message is blank.
                runCatching { api.bindMobileWechatOAuth(authCode) }
                    .onFailure { return Result.failure(it) }
            }
            WeChatAuthOutcome.CANCELLED -> return Result.failure(CancelledException())
            WeChatAuthOutcome.SDK_UNAVAILABLE -> return Result.failure(IllegalStateException("wechat_unavailable"))
            WeChatAuthOutcome.FAILED -> return Result.failure(IllegalStateException("auth_failed"))
        }

        val applyDto = runCatching {
            // A blank display name is sent as null.
            api.applyGiftTransferAuthorization(userDisplayName.ifBlank { null })
        }.getOrElse { return Result.failure(it) }

        val pkg = applyDto.packageInfo?.trim().orEmpty()
        val mchId = applyDto.mchId?.trim().orEmpty()
        val appId = applyDto.appId?.trim().orEmpty()
        // All three values are required after trimming; for example, an mchId of only spaces
        // becomes empty and gives apply_failed.
        if (pkg.isEmpty() || mchId.isEmpty() || appId.isEmpty()) {
            return Result.failure(IllegalStateException("apply_failed"))
        }

        return when (WeChatPayBridge.requestMerchantTransfer(appContext, mchId, appId, pkg)) {
            WeChatMerchantTransferOutcome.SUCCESS -> {
                // If the status refresh fails, assume the authorization is taking effect
                val status = runCatching { api.fetchGiftTransferAuthorization() }
                    .getOrElse { GiftTransferAuthStatusDto(authorized = true, state = applyDto.state ?: "TAKING_EFFECT") }
                Result.success(status)
            }
            WeChatMerchantTransferOutcome.CANCELLED -> Result.failure(CancelledException())
            WeChatMerchantTransferOutcome.SDK_UNAVAILABLE -> Result.failure(IllegalStateException("wechat_unavailable"))
            WeChatMerchantTransferOutcome.FAILED -> Result.failure(IllegalStateException("transfer_failed"))
        }
    }

    /**
     * Errors are matched by message text, so these keys must stay the same as the ones in
     * applyAuthorization. Any other message is shown as it is, and a null or blank message falls
     * back to the general failure text.
     */
    fun localizedError(error: Throwable, lang: AppLanguage): String {
        if (error is CancelledException) {
            return if (lang == AppLanguage.UG) "ھوقۇق بېرىش بىكار قىلىندى" else "已取消授权"
        }
        return when (error.message) {
            "wechat_not_configured" -> if (lang == AppLanguage.UG) "ۋېيشىن سەپلىمىسى يوق" else "微信未配置"
            "wechat_unavailable" -> if (lang == AppLanguage.UG) "ئاۋۋال ۋېيشىن قاچىلاڭ" else "请先安装微信"
            "auth_failed", "apply_failed", "transfer_failed" -> if (lang == AppLanguage.UG) "ھوقۇق بېرىش مەغلۇپ" else "授权失败"
            else -> error.message?.takeIf { it.isNotBlank() } ?: if (lang == AppLanguage.UG) "ھوقۇق بېرىش مەغلۇپ" else "授权失败"
        }
    }

    /**
     * This exception is recognised by its type, not by its message.
     */
    class CancelledException : Exception("cancelled")

    companion object {
        fun create(context: Context): GiftTransferAuthService {
            // The service keeps the application context rather than the caller's context, and
            // passes it to every bridge call.
            val app = context.applicationContext
            val api = TekliNameApi(ApiClient(TokenStore(app)))
            return GiftTransferAuthService(api, app)
        }
    }
}
