/*
 * Releases the guest checkout's coupon and returns the new payload. It runs on the caller's
 * dispatcher, changes no shared state and lets exceptions reach the caller.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.core.models.GuestCheckoutPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun releaseCouponPayload(
    api: TekliNameApi,
    normalizedToken: String,
    phoneSuffix: MutableState<String>
): GuestCheckoutPayloadDto {
    return api.releaseGuestCheckoutCoupon(
        normalizedToken,
        phoneSuffix.value,
    )
}
