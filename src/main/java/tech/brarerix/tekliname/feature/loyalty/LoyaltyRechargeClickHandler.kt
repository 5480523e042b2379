/*
 * Handles a click on a recharge plan for one loyalty card. It sends the recharge request off the
 * main thread, then reloads the card list and, from that list, the detail of the same merchant's
 * card. Every result goes back through the MutableState holders passed in, so whatever observes
 * them sees the update. isSubmitting is set for the whole operation.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.LoyaltyCardDto
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.models.LoyaltyRechargePlanDto
import tech.brarerix.tekliname.core.models.LoyaltyTransactionDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class LoyaltyRechargeClickHandler(
    private val card: LoyaltyCardDto,
    private val scope: CoroutineScope,
    private val language: AppLanguage,
    private val isSubmitting: MutableState<Boolean>,
    private val api: TekliNameApi,
    private val actionMessage: MutableState<String?>,
    private val showRecharge: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val cards: MutableState<List<LoyaltyCardDto>>,
    private val errorMessage: MutableState<String?>,
    private val detailLoading: MutableState<Boolean>,
    private val history: MutableState<List<LoyaltyTransactionDto>>,
    private val coupons: MutableState<List<LoyaltyCustomerCouponDto>>,
    private val rechargePlans: MutableState<List<LoyaltyRechargePlanDto>>,
) : (String) -> Unit {
    override fun invoke(planId: String) {
        // Without a merchant id there is nothing to recharge, so the click is ignored and no state
        // changes.
        val merchantId = card.merchant?.id ?: return
        scope.launch {
            isSubmitting.value = true
            try {
                // Only the network call runs on Dispatchers.IO. The state writes after it run on
                // the scope's own dispatcher.
                withContext(Dispatchers.IO) { api.rechargeLoyaltyPlan(merchantId, planId) }
                actionMessage.value = WeddingPlanStringRes.get(
                    id = R.string.loyalty_recharge_success,
                    language = language,
                )
                // This closes the recharge view only after the call succeeds. A failure skips this
                // line and leaves the view open.
                showRecharge.value = false
                // This reload must come before the detail lookup below, because that lookup reads
                // cards.value.
                loadCards(
                    isLoading = isLoading,
                    api = api,
                    cards = cards,
                    errorMessage = errorMessage,
                )
                // Reload the detail of the recharged card from the refreshed list
                cards.value.firstOrNull { it.merchant?.id == merchantId }?.let { refreshed ->
                    loadCardDetail(
                        loading = detailLoading,
                        api = api,
                        history = history,
                        coupons = coupons,
                        plans = rechargePlans,
                        errorMessage = errorMessage,
                        card = refreshed,
                    )
                }
            } catch (exception: Exception) {
                // An exception from any step stops the remaining steps and shows its message,
                // which may be null.
                errorMessage.value = exception.message
            } finally {
                // This runs on both success and failure, so the submitting flag is cleared either
                // way.
                isSubmitting.value = false
            }
        }
    }
}
