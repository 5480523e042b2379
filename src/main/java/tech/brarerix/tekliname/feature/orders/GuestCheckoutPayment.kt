/*
 * Pays for a guest checkout through the payment service on the IO dispatcher and turns the result
 * into a message for the user. The service returns an outcome paired with an optional checkout
 * payload. On success that payload replaces the current checkout; if there is no payload,
 * loadCheckout fetches the checkout again, using the shared loading, error and draft state. The
 * paying flag covers only the service call, not the refetch.
 */
package tech.brarerix.tekliname.feature.orders

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.GuestCheckoutPayloadDto
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.payment.PaymentFlowService

internal suspend fun guestCheckoutPayment(
    context: Context,
    paying: MutableState<Boolean>,
    actionMessage: MutableState<String?>,
    paymentService: PaymentFlowService,
    normalizedToken: String,
    phoneSuffix: MutableState<String>,
    checkout: MutableState<GuestCheckoutPayloadDto?>,
    loading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    api: TekliNameApi,
    verified: MutableState<Boolean>,
    draftCount: MutableIntState,
    preSubtotal: MutableState<String>,
) {
    paying.value = true
    actionMessage.value = null
    // The phone suffix is read once, when the call starts, so later edits to that field do not
    // affect this payment.
    val (outcome, dto) = withContext(Dispatchers.IO) {
        paymentService.payGuestCheckout(normalizedToken, phoneSuffix.value)
    }
    paying.value = false
    // Used as an expression with no else branch, this when covers every WeChatPayOutcome value, so
    // adding a new outcome needs a new branch here.
    val message = when (outcome) {
        WeChatPayOutcome.SUCCESS -> {
            if (dto != null) {
                checkout.value = dto
            } else {
                // No payload came back with the payment result, so fetch the checkout again.
                loadCheckout(
                    loading = loading,
                    errorMessage = errorMessage,
                    api = api,
                    normalizedToken = normalizedToken,
                    checkout = checkout,
                    verified = verified,
                    draftCount = draftCount,
                    preSubtotal = preSubtotal,
                )
            }
            // This success text is produced only after any refetch above has finished, because
            // loadCheckout is awaited first.
            context.getString(R.string.guest_checkout_pay_success)
        }
        WeChatPayOutcome.CANCELLED -> context.getString(R.string.guest_checkout_pay_cancelled)
        WeChatPayOutcome.SDK_UNAVAILABLE -> context.getString(R.string.guest_checkout_wechat_unavailable)
        WeChatPayOutcome.FAILED -> context.getString(R.string.guest_checkout_pay_failed)
    }
    actionMessage.value = message
}
