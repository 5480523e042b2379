package tech.brarerix.tekliname.feature.orders

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.GuestCheckoutPayloadDto
import tech.brarerix.tekliname.core.models.PreDiningMenuItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Forwards every state holder to loadCheckout unchanged.
 */
private suspend fun refreshCheckout(
    loading: androidx.compose.runtime.MutableState<Boolean>,
    errorMessage: androidx.compose.runtime.MutableState<String?>,
    api: TekliNameApi,
    normalizedToken: String,
    checkout: androidx.compose.runtime.MutableState<GuestCheckoutPayloadDto?>,
    verified: androidx.compose.runtime.MutableState<Boolean>,
    draftCount: androidx.compose.runtime.MutableIntState,
    preSubtotal: androidx.compose.runtime.MutableState<String>,
) = loadCheckout(loading, errorMessage, api, normalizedToken, checkout, verified, draftCount, preSubtotal)

private suspend fun submitGuestVerification(
    context: android.content.Context,
    phoneSuffix: androidx.compose.runtime.MutableState<String>,
    actionMessage: androidx.compose.runtime.MutableState<String?>,
    loading: androidx.compose.runtime.MutableState<Boolean>,
    api: TekliNameApi,
    normalizedToken: String,
    checkout: androidx.compose.runtime.MutableState<GuestCheckoutPayloadDto?>,
    verified: androidx.compose.runtime.MutableState<Boolean>,
    menuItems: androidx.compose.runtime.MutableState<List<PreDiningMenuItemDto>>,
    draftCount: androidx.compose.runtime.MutableIntState,
    preSubtotal: androidx.compose.runtime.MutableState<String>,
) {
    // Exactly four characters are required; otherwise no request is made and loading is left
    // untouched.
    if (phoneSuffix.value.length != 4) {
        actionMessage.value = context.getString(R.string.guest_checkout_phone_suffix_required)
        return
    }
    loading.value = true
    try {
        // Runs the request on the IO dispatcher so the calling thread is not blocked.
        val dto = withContext(Dispatchers.IO) { api.verifyGuestCheckout(normalizedToken, phoneSuffix.value) }
        checkout.value = dto
        verified.value = true
        actionMessage.value = context.getString(R.string.guest_checkout_verified)
        // canPreOrder is nullable, so pre-order data loads only when it is explicitly true.
        if (dto.canPreOrder == true) {
            loadPreOrder(verified, api, normalizedToken, phoneSuffix, menuItems, draftCount, preSubtotal, actionMessage)
        }
    } catch (e: Exception) {
        // A null exception message clears any earlier action message.
        actionMessage.value = e.message
    } finally {
        // Runs in finally so loading ends on both success and failure.
        loading.value = false
    }
}
