/*
 * Handles a tap on a loyalty coupon. It ignores the tap when the card has no merchant or the
 * coupon's status rules it out; otherwise it launches a CouponQrLoader in the given scope, which
 * fetches the QR payload and writes either consumerQr or errorMessage.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.LoyaltyCardDto
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class CouponClickHandler(
    private val card: LoyaltyCardDto,
    private val scope: CoroutineScope,
    private val language: AppLanguage,
    private val api: TekliNameApi,
    private val errorMessage: MutableState<String?>,
    private val consumerQr: MutableState<ConsumerQrPresentation?>,
) : (LoyaltyCustomerCouponDto) -> Unit {
    override fun invoke(coupon: LoyaltyCustomerCouponDto) {
        // A card without a merchant gives no id for the fetch, so the tap is silently dropped.
        val merchant = card.merchant ?: return
        val merchantId = merchant.id
        // Only coupons without a status or with "available" can be shown as QR
        val st = coupon.status.orEmpty().lowercase()
        // The comparison ignores case, so "Available" passes, and a status made only of whitespace
        // counts as missing.
        if (st.isNotBlank() && st != "available") {
            return
        }
        scope.launch {
            CouponQrLoader(
                language = language,
                coupon = coupon,
                api = api,
                merchantId = merchantId,
                errorMessage = errorMessage,
                consumerQr = consumerQr,
            ).load()
        }
    }
}
