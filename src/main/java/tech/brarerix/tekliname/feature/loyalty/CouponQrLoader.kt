/*
 * Fetches a coupon's show-QR payload and turns it into the state the QR sheet reads. The network
 * call runs on Dispatchers.IO through CouponQrPayloadFetch. The result is then checked back in the
 * caller's context and written to consumerQr, or an error text goes to errorMessage.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class CouponQrLoader(
    private val language: AppLanguage,
    private val coupon: LoyaltyCustomerCouponDto,
    private val api: TekliNameApi,
    private val merchantId: Int,
    private val errorMessage: MutableState<String?>,
    private val consumerQr: MutableState<ConsumerQrPresentation?>,
) {
    suspend fun load() {
        try {
            val payload = withContext(Dispatchers.IO) {
                CouponQrPayloadFetch(api, merchantId, coupon).fetch()
            }
            val redeem = payload.redeemCode.orEmpty()
            val qr = payload.qrPayload.orEmpty()
            // Both values are required: if either is null or blank, the generic localized error is
            // shown and consumerQr is left unchanged.
            if (redeem.isBlank() || qr.isBlank()) {
                errorMessage.value = WeddingPlanStringRes.get(R.string.common_error, language)
            } else {
                consumerQr.value = ConsumerQrPresentation(
                    title = coupon.coupon?.displayName(language)
                        ?: WeddingPlanStringRes.get(R.string.loyalty_coupon_code_title, language),
                    codeDisplay = redeem,
                    qrPayload = qr,
                    couponDefinitionId = coupon.id,
                    kindLabel = if (language == AppLanguage.UG) "ئېتىبار كارتىسى" else "COUPON",
                )
            }
        } catch (e: Exception) {
            // Any exception, including a network failure, is reported by its message, which may be
            // null.
            errorMessage.value = e.message
        }
    }
}
