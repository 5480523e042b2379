/*
 * Releases the coupon on a guest checkout. It marks the coupon action busy and clears any old
 * message, then runs the release call on the IO dispatcher. The returned payload replaces the
 * current checkout, and the message becomes either the released toast or the exception's message.
 */
package tech.brarerix.tekliname.feature.orders

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.GuestCheckoutPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun releaseGuestCoupon(
    context: Context,
    couponBusy: MutableState<Boolean>,
    actionMessage: MutableState<String?>,
    api: TekliNameApi,
    normalizedToken: String,
    phoneSuffix: MutableState<String>,
    checkout: MutableState<GuestCheckoutPayloadDto?>,
) {
    couponBusy.value = true
    actionMessage.value = null
    try {
        val payload = withContext(Dispatchers.IO) {
            releaseCouponPayload(api, normalizedToken, phoneSuffix)
        }
        checkout.value = payload
        actionMessage.value = context.getString(R.string.guest_checkout_coupon_released_toast)
    } catch (throwable: Exception) {
        actionMessage.value = throwable.message
    } finally {
        // This runs whether the release succeeds or throws, so the busy flag is always cleared
        // afterwards.
        couponBusy.value = false
    }
}
