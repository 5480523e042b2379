/*
 * Suspending entry point that loads the merchant landing by passing every argument unchanged, by
 * name, to loadMerchantLanding. The MutableState parameters are holders, not snapshots. Any value
 * the callee writes into loading, error, entry, auto-open, coupon sheet, claiming or claimed state
 * is seen by anyone holding the same instances. The caller must therefore pass the same holders
 * its UI reads.
 */
package tech.brarerix.tekliname.feature.merchants

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.models.MerchantStoreEntryDto
import tech.brarerix.tekliname.core.models.SessionClaimedStoreCoupon
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * Only code in this file can call it, and it adds nothing beyond the forwarding call.
 */
private suspend fun merchantLandingEffect(
    intent: String,
    couponId: Int?,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    api: TekliNameApi,
    merchantId: Int,
    entry: MutableState<MerchantStoreEntryDto?>,
    scene: String,
    referrerCode: String?,
    autoOpened: MutableState<Boolean>,
    onOpenService: (Int) -> Unit,
    showCouponSheet: MutableState<Boolean>,
    tokenStore: TokenStore,
    onRequestLogin: () -> Unit,
    context: Context,
    language: AppLanguage,
    scope: CoroutineScope,
    claimingId: MutableState<Int?>,
    sessionClaimed: MutableState<List<SessionClaimedStoreCoupon>>,
    claimed: MutableState<LoyaltyCustomerCouponDto?>,
) {
    // Named arguments keep the mapping explicit. Several parameters share a type, such as intent
    // and scene as String or isLoading and autoOpened as MutableState<Boolean>, so positional
    // arguments could swap silently. The call suspends until loadMerchantLanding returns.
    loadMerchantLanding(
        intent = intent,
        couponId = couponId,
        isLoading = isLoading,
        errorMessage = errorMessage,
        api = api,
        merchantId = merchantId,
        entry = entry,
        scene = scene,
        referrerCode = referrerCode,
        autoOpened = autoOpened,
        onOpenService = onOpenService,
        showCouponSheet = showCouponSheet,
        tokenStore = tokenStore,
        onRequestLogin = onRequestLogin,
        context = context,
        language = language,
        scope = scope,
        claimingId = claimingId,
        sessionClaimed = sessionClaimed,
        claimed = claimed,
    )
}
