/*
 * Runs WeChat app payments end to end: each flow asks the backend for payment parameters, passes
 * them to WeChatPayBridge, and tells the backend about the payment only when the bridge reports
 * SUCCESS. Most flows turn backend errors into FAILED. rechargeWallet, payTemplate and payMusic do
 * not catch errors from the backend call, so those errors reach the caller. confirmPayment
 * swallows its own failures, so the outcome callers see is the one the bridge returned. The flows
 * that return a Pair confirm through their own endpoints, and the second value is null unless the
 * payment succeeded.
 */
package tech.brarerix.tekliname.core.payment

import android.content.Context
import tech.brarerix.tekliname.core.models.GiftCreateResultDto
import tech.brarerix.tekliname.core.models.GiftPaymentParamsDto
import tech.brarerix.tekliname.core.models.GuestCheckoutPayloadDto
import tech.brarerix.tekliname.core.models.PaymentConfirmBodyDto
import tech.brarerix.tekliname.core.models.PlatformMembershipProfileDto
import tech.brarerix.tekliname.core.models.WalkInSessionDto
import tech.brarerix.tekliname.core.models.WalletRechargeBodyDto
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.models.WechatAppPaymentResponseDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * High-level payment orchestrator: creates WeChat app payments and confirms them with the backend.
 */
class PaymentFlowService(
    private val api: TekliNameApi,
    private val appContext: Context,
) {
    /**
     * Results without app-payment parameters go through payGift using the resolved gift id, or
     * give SDK_UNAVAILABLE when there is no id. Otherwise the given parameters are paid directly,
     * and confirmation runs only when orderId is non-null.
     */
    suspend fun payGiftResult(dto: GiftCreateResultDto): WeChatPayOutcome {
        val params = dto.paymentParams
        if (params == null || !params.isAppPayment) {
            val giftId = dto.resolvedGiftId() ?: return WeChatPayOutcome.SDK_UNAVAILABLE
            return payGift(giftId)
        }
        val outcome = WeChatPayBridge.pay(appContext, params)
        if (outcome == WeChatPayOutcome.SUCCESS) {
            dto.orderId?.let { confirmPayment(it) }
        }
        return outcome
    }

    suspend fun payGift(giftId: Int): WeChatPayOutcome {
        // Prefer the app payment order; fall back to the legacy gift payment on any error.
        try {
            // The legacy path is used only when an exception is thrown here; a non-success outcome
            // from payOrder, such as CANCELLED or SDK_UNAVAILABLE, is returned as it is.
            return payOrder(api.createWechatAppPaymentForGift(giftId))
        } catch (_: Exception) {
        }
        return try {
            val result = api.payGift(giftId)
            val params = result.paymentParams ?: return WeChatPayOutcome.SDK_UNAVAILABLE
            if (!params.isAppPayment) return WeChatPayOutcome.SDK_UNAVAILABLE
            val outcome = WeChatPayBridge.pay(appContext, params)
            if (outcome == WeChatPayOutcome.SUCCESS) {
                result.orderId?.let { confirmPayment(it) }
            }
            outcome
        } catch (_: Exception) {
            WeChatPayOutcome.FAILED
        }
    }

    /**
     * This method has no try/catch, so a failed recharge request throws to the caller instead of
     * returning FAILED.
     */
    suspend fun rechargeWallet(amount: Double): WeChatPayOutcome {
        val result = api.rechargeWallet(WalletRechargeBodyDto(amount))
        val params = result.paymentParams ?: return WeChatPayOutcome.SDK_UNAVAILABLE
        if (!params.isAppPayment) return WeChatPayOutcome.SDK_UNAVAILABLE
        val outcome = WeChatPayBridge.pay(appContext, params)
        if (outcome == WeChatPayOutcome.SUCCESS) {
            result.orderId?.let { confirmPayment(it) }
        }
        return outcome
    }

    /**
     * This path does not check isAppPayment; it converts the parameters with
     * GiftPaymentParamsDto.fromApp. Mock mode is used only when isDevelopment is exactly true, so
     * null counts as a real payment.
     */
    suspend fun payOrder(response: WechatAppPaymentResponseDto): WeChatPayOutcome {
        val params = response.paymentParams ?: return WeChatPayOutcome.SDK_UNAVAILABLE
        val giftParams = GiftPaymentParamsDto.fromApp(params)
        val mockMode = response.isDevelopment == true
        val outcome = WeChatPayBridge.pay(appContext, giftParams, mockMode)
        if (outcome == WeChatPayOutcome.SUCCESS) {
            response.resolvedOrderId?.let { confirmPayment(it) }
        }
        return outcome
    }

    /**
     * Errors from creating the order reach the caller, while payHostDeposit below maps them to
     * FAILED.
     */
    suspend fun payTemplate(templateId: Int, amount: Double): WeChatPayOutcome =
        payOrder(api.createWechatAppPaymentForTemplate(templateId, amount))

    suspend fun payMusic(musicId: Int, amount: Double): WeChatPayOutcome =
        payOrder(api.createWechatAppPaymentForMusic(musicId, amount))

    suspend fun payHostDeposit(hostOrderId: Int, amount: Double): WeChatPayOutcome =
        try {
            payOrder(api.createWechatAppPaymentForHostOrder(hostOrderId, amount))
        } catch (_: Exception) {
            WeChatPayOutcome.FAILED
        }

    /**
     * outTradeNo is sent to the confirm call as an empty string when it is null. The confirm call
     * sits inside the same try as the payment, so if it throws after the bridge reported SUCCESS,
     * the caller receives FAILED with no payload.
     */
    suspend fun payGuestCheckout(token: String, phoneSuffix: String): Pair<WeChatPayOutcome, GuestCheckoutPayloadDto?> {
        return try {
            val pay = api.createGuestCheckoutAppPayment(token, phoneSuffix)
            val params = pay.paymentParams ?: return WeChatPayOutcome.SDK_UNAVAILABLE to null
            val outcome = WeChatPayBridge.pay(appContext, GiftPaymentParamsDto.fromApp(params), pay.devMode == true)
            if (outcome != WeChatPayOutcome.SUCCESS) return outcome to null
            val payload = api.confirmGuestCheckoutPayment(
                token,
                phoneSuffix,
                pay.outTradeNo.orEmpty(),
                pay.devMode == true,
            )
            outcome to payload
        } catch (_: Exception) {
            WeChatPayOutcome.FAILED to null
        }
    }

    /**
     * This works like payGuestCheckout, but uses the walk-in endpoints and returns the confirmed
     * session.
     */
    suspend fun payWalkIn(publicToken: String, guestToken: String): Pair<WeChatPayOutcome, WalkInSessionDto?> {
        return try {
            val pay = api.createWalkInAppPayment(publicToken, guestToken)
            val params = pay.paymentParams ?: return WeChatPayOutcome.SDK_UNAVAILABLE to null
            val outcome = WeChatPayBridge.pay(appContext, GiftPaymentParamsDto.fromApp(params), pay.devMode == true)
            if (outcome != WeChatPayOutcome.SUCCESS) return outcome to null
            val session = api.confirmWalkInPayment(
                publicToken,
                guestToken,
                pay.outTradeNo.orEmpty(),
                pay.devMode == true,
            )
            outcome to session
        } catch (_: Exception) {
            WeChatPayOutcome.FAILED to null
        }
    }

    suspend fun payMembership(planId: String): Pair<WeChatPayOutcome, PlatformMembershipProfileDto?> {
        return try {
            val pay = api.createMembershipAppPayment(planId)
            val params = pay.paymentParams ?: return WeChatPayOutcome.SDK_UNAVAILABLE to null
            val outcome = WeChatPayBridge.pay(appContext, GiftPaymentParamsDto.fromApp(params), pay.devMode == true)
            if (outcome != WeChatPayOutcome.SUCCESS) return outcome to null
            // Unlike the guest and walk-in flows, orderId and outTradeNo are passed through
            // without defaults.
            val profile = api.confirmMembershipPayment(
                pay.orderId,
                pay.outTradeNo,
                pay.devMode == true,
            )
            outcome to profile
        } catch (_: Exception) {
            WeChatPayOutcome.FAILED to null
        }
    }

    /**
     * Every Throwable is caught, so a failed confirmation never changes the outcome a payment
     * method returns.
     */
    suspend fun confirmPayment(orderId: String) {
        try {
            api.confirmPaymentOrder(PaymentConfirmBodyDto(orderId))
        } catch (_: Throwable) {
        }
    }

    companion object {
        /**
         * The service keeps the application context, not the caller's context, and builds its own
         * API client from a TokenStore for that context.
         */
        fun create(context: Context): PaymentFlowService {
            val app = context.applicationContext
            val api = TekliNameApi(ApiClient(TokenStore(app)))
            return PaymentFlowService(api, app)
        }
    }
}
