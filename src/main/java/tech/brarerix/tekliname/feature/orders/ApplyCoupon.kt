/*
 * Applies or releases a coupon on a guest checkout: the API call runs on the IO dispatcher, its
 * returned payload replaces the checkout state, and the busy and message state tell the UI the
 * outcome.
 */
package tech.brarerix.tekliname.feature.orders

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.GuestCheckoutPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun applyCoupon(
    context: Context,
    couponId: Int,
    couponBusy: MutableState<Boolean>,
    actionMessage: MutableState<String?>,
    checkout: MutableState<GuestCheckoutPayloadDto?>,
    api: TekliNameApi,
    normalizedToken: String,
    phoneSuffix: MutableState<String>
) {
    // Busy is set and the old message is cleared before the call, and finally clears busy even if
    // the call throws.
    couponBusy.value = true
    actionMessage.value = null
    try {
        // This is read once, so the API choice and the toast both follow the state before the
        // call. For example, with coupon 5 applied, couponId 5 releases it and couponId 7 applies
        // it, and with no checkout the coupon is always applied.
        val currentId = checkout.value?.appliedCoupon?.id
        // Selecting the coupon that is already applied releases it
        val next = withContext(Dispatchers.IO) {
            if (currentId == couponId) {
                api.releaseGuestCheckoutCoupon(
                    normalizedToken,
                    phoneSuffix.value,
                )
            } else {
                api.applyGuestCheckoutCoupon(
                    normalizedToken,
                    phoneSuffix.value,
                    couponId,
                )
            }
        }
        checkout.value = next
        actionMessage.value =
            if (currentId == couponId) {
                context.getString(R.string.guest_checkout_coupon_released_toast)
            } else {
                context.getString(R.string.guest_checkout_coupon_applied_toast)
            }
    } catch (t: Exception) {
        actionMessage.value = t.message
    } finally {
        couponBusy.value = false
    }
}
