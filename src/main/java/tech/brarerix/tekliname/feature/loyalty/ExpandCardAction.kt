/*
 * Handles a tap on one loyalty card by switching which card is expanded, using Compose state
 * holders shared with the screen. When invoked, it compares the stored expanded id with this
 * card's id. If they match, it collapses the card. Otherwise it stores the card's id and launches
 * loadCardDetail in the given scope, which fills the loading, history, coupon, recharge-plan and
 * error holders. Both branches hide the recharge view.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.models.LoyaltyCardDto
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.models.LoyaltyRechargePlanDto
import tech.brarerix.tekliname.core.models.LoyaltyTransactionDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class ExpandCardAction(
    private val card: LoyaltyCardDto,
    private val scope: CoroutineScope,
    private val expandedCardIdDelegate: MutableIntState,
    private val showRechargeDelegate: MutableState<Boolean>,
    private val detailLoadingDelegate: MutableState<Boolean>,
    private val api: TekliNameApi,
    private val historyDelegate: MutableState<List<LoyaltyTransactionDto>>,
    private val couponsDelegate: MutableState<List<LoyaltyCustomerCouponDto>>,
    private val rechargePlansDelegate: MutableState<List<LoyaltyRechargePlanDto>>,
    private val errorMessageDelegate: MutableState<String?>,
) : Function0<Unit> {
    // Tapping the expanded card collapses it; any other card is expanded and its details are loaded.
    override fun invoke() {
        if (getExpandedCardId(expandedCardIdDelegate) == card.id) {
            // Writing -1 clears the match, so the next tap on this card takes the expand branch
            // again.
            setExpandedCardId(expandedCardIdDelegate, -1)
            setShowRecharge(showRechargeDelegate, false)
        } else {
            // The id is written before the load starts, so the card shows as expanded while its
            // details are still loading.
            setExpandedCardId(expandedCardIdDelegate, card.id)
            setShowRecharge(showRechargeDelegate, false)
            // invoke returns without waiting. Each expand starts its own coroutine, and nothing
            // here cancels one started earlier.
            scope.launch {
                loadCardDetail(
                    detailLoadingDelegate = detailLoadingDelegate,
                    api = api,
                    historyDelegate = historyDelegate,
                    couponsDelegate = couponsDelegate,
                    rechargePlansDelegate = rechargePlansDelegate,
                    errorMessageDelegate = errorMessageDelegate,
                    card = card,
                )
            }
        }
    }
}
