/*
 * Renders one loyalty card row in a lazy list and builds its callbacks from state holders that the
 * caller owns and every row shares. A row shows expanded details only while expandedCardId equals
 * its card id, so at most one card at a time sees the shared history, coupon and recharge-plan
 * lists. Each action factory returns a lambda that launches a coroutine in the given scope, calls
 * TekliNameApi inside runCatching, and writes the result or the failure message back into those
 * shared states. Callbacks are remembered, keyed on card, scope, api and language, so
 * recomposition reuses them until one of those changes.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.CouponDto
import tech.brarerix.tekliname.core.models.CreateConsumerRechargeRequest
import tech.brarerix.tekliname.core.models.LoyaltyCardDto
import tech.brarerix.tekliname.core.models.LoyaltyHistoryDto
import tech.brarerix.tekliname.core.models.LoyaltyRedeemRequest
import tech.brarerix.tekliname.core.models.RechargePlanDto
import tech.brarerix.tekliname.core.network.TekliNameApi

@Composable
fun LazyItemScope.LoyaltyCardListItem(
    index: Int,
    items: List<LoyaltyCardDto>,
    language: AppLanguage,
    scope: kotlinx.coroutines.CoroutineScope,
    api: TekliNameApi,
    expandedCardId: MutableIntState,
    detailLoading: MutableState<Boolean>,
    history: MutableState<List<LoyaltyHistoryDto>>,
    coupons: MutableState<List<CouponDto>>,
    rechargePlans: MutableState<List<RechargePlanDto>>,
    showRecharge: MutableState<Boolean>,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    consumerQr: MutableState<String?>,
    actionMessage: MutableState<String?>,
    isLoading: MutableState<Boolean>,
    cards: MutableState<List<LoyaltyCardDto>>
) {
    // The index must lie within items, so the caller has to pass indices taken from this same
    // list.
    val card = items[index]
    // The shared detail lists go only to the expanded row, and every other row gets empty lists,
    // so no card shows data loaded for another.
    LoyaltyCardItem(
        card = card,
        language = language,
        expanded = expandedCardId.intValue == card.id,
        loading = detailLoading.value && expandedCardId.intValue == card.id,
        history = if (expandedCardId.intValue == card.id) history.value else emptyList(),
        coupons = if (expandedCardId.intValue == card.id) coupons.value else emptyList(),
        rechargePlans = if (expandedCardId.intValue == card.id) rechargePlans.value else emptyList(),
        showRechargePlans = showRecharge.value && expandedCardId.intValue == card.id,
        submitting = isSubmitting.value,
        onExpand = remember(card, scope, api) {
            // The remember keys leave out the state holders. The lambda captures the holder
            // objects themselves, so reading .value inside it always sees the current value.
            LoyaltyCardExpandAction(
                card, scope, expandedCardId, showRecharge, detailLoading, api, history, coupons, rechargePlans, errorMessage
            )
        },
        onQr = remember(scope, card, api, language) {
            LoyaltyCardQrAction(scope, card, language, api, consumerQr, errorMessage)
        },
        onRechargeClick = remember(card, scope, api, language) {
            LoyaltyCardRechargeAction(card, scope, language, api, errorMessage, consumerQr)
        },
        onHideRecharge = remember { LoyaltyCardHideRechargeAction(showRecharge) },
        onSubmitRedeem = remember(card, scope, api, language) {
            LoyaltyCardSubmitAction(
                card, scope, language, isSubmitting, api, actionMessage, showRecharge, isLoading, cards, errorMessage, detailLoading, history, coupons, rechargePlans
            )
        }
    )
}

private fun LoyaltyCardExpandAction(
    card: LoyaltyCardDto,
    scope: kotlinx.coroutines.CoroutineScope,
    expandedCardId: MutableIntState,
    showRecharge: MutableState<Boolean>,
    detailLoading: MutableState<Boolean>,
    api: TekliNameApi,
    history: MutableState<List<LoyaltyHistoryDto>>,
    coupons: MutableState<List<CouponDto>>,
    rechargePlans: MutableState<List<RechargePlanDto>>,
    errorMessage: MutableState<String?>
): () -> Unit {
    return {
        // Tapping toggles the selection. If card 5 is expanded, tapping card 5 sets -1 and nothing
        // is expanded, while tapping card 7 switches the selection to 7.
        expandedCardId.intValue = if (expandedCardId.intValue == card.id) -1 else card.id
        showRecharge.value = false
        errorMessage.value = null
        // Details are fetched only when this tap expanded the card, not when it collapsed it.
        if (expandedCardId.intValue == card.id) {
            scope.launch {
                // The lists are cleared before loading, so the previous card's data disappears at
                // once.
                detailLoading.value = true
                history.value = listOf()
                coupons.value = listOf()
                rechargePlans.value = listOf()
                runCatching {
                    // A card with no store yields an empty plan list without a network call. A
                    // failure here leaves the plans empty and sets no error.
                    card.store?.id?.let { 
                        api.rechargePlans(it) 
                    } ?: emptyList()
                }.onSuccess { 
                    // The expansion is checked again because the user may collapse or switch cards
                    // while the request runs. Results for a card that is no longer expanded are
                    // dropped.
                    if (expandedCardId.intValue == card.id) rechargePlans.value = it
                }
                runCatching {
                    // History and coupons are fetched one after the other. If either call throws,
                    // both results are discarded and only the error message is set.
                    api.loyaltyHistory(card.id) to api.coupons()
                }.onSuccess { (loadedHistory, loadedCoupons) ->
                    if (expandedCardId.intValue != card.id) return@onSuccess
                    history.value = loadedHistory
                    coupons.value = loadedCoupons
                }.onFailure {
                    errorMessage.value = it.message
                }
                // The loading flag is reset whether the fetch succeeded or failed.
                detailLoading.value = false
            }
        }
    }
}

private fun LoyaltyCardQrAction(
    scope: kotlinx.coroutines.CoroutineScope,
    card: LoyaltyCardDto,
    language: AppLanguage,
    api: TekliNameApi,
    consumerQr: MutableState<String?>,
    errorMessage: MutableState<String?>
): () -> Unit {
    return {
        scope.launch {
            // The order code returned for the consumer QR goes into consumerQr, the same state
            // that the recharge action writes.
            runCatching { api.consumerLoyaltyQr(language) }
                .onSuccess { consumerQr.value = it.orderCode }
                .onFailure { errorMessage.value = it.message }
        }
    }
}

private fun LoyaltyCardRechargeAction(
    card: LoyaltyCardDto,
    scope: kotlinx.coroutines.CoroutineScope,
    language: AppLanguage,
    api: TekliNameApi,
    errorMessage: MutableState<String?>,
    consumerQr: MutableState<String?>
): (RechargePlanDto) -> Unit {
    return { plan ->
        scope.launch {
            runCatching {
                api.createConsumerRecharge(
                    CreateConsumerRechargeRequest(
                        storeId = card.store?.id ?: 0, planId = plan.id
                    ),
                    language
                )
            }.onSuccess { 
                // A successful recharge surfaces its order code through consumerQr.
                consumerQr.value = it.orderCode 
            }.onFailure { 
                errorMessage.value = it.message 
            }
        }
    }
}

private fun LoyaltyCardHideRechargeAction(
    showRecharge: MutableState<Boolean>
): () -> Unit {
    return { showRecharge.value = false }
}

private fun LoyaltyCardSubmitAction(
    card: LoyaltyCardDto,
    scope: kotlinx.coroutines.CoroutineScope,
    language: AppLanguage,
    isSubmitting: MutableState<Boolean>,
    api: TekliNameApi,
    actionMessage: MutableState<String?>,
    showRecharge: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    cards: MutableState<List<LoyaltyCardDto>>,
    errorMessage: MutableState<String?>,
    detailLoading: MutableState<Boolean>,
    history: MutableState<List<LoyaltyHistoryDto>>,
    coupons: MutableState<List<CouponDto>>,
    rechargePlans: MutableState<List<RechargePlanDto>>
): (LoyaltyRedeemRequest) -> Unit {
    return { request ->
        scope.launch {
            isSubmitting.value = true
            runCatching {
                // The request's storeId is always replaced with the card's store id, or 0 when the
                // card has no store.
                api.submitLoyaltyRedeem(
                    request.copy(storeId = card.store?.id ?: 0),
                    language
                )
            }.onSuccess {
                // Only the exact status "POINT_ADDED" gets the points message. Any other
                // successful status reports a submitted redeem.
                actionMessage.value = if (it.status == "POINT_ADDED") {
                    "Points added successfully."
                } else {
                    "Redeem request submitted."
                }
                showRecharge.value = false
                // isLoading covers both the card-list refresh and the detail reload, and a failure
                // in either sets errorMessage without stopping the other.
                isLoading.value = true
                runCatching { api.loyaltyCards() }.onSuccess { cards.value = it }
                    .onFailure { errorMessage.value = it.message }
                detailLoading.value = true
                runCatching {
                    // Unlike the expand action, this reload does not check which card is expanded,
                    // so it overwrites the shared lists even if the user has moved to another
                    // card.
                    api.loyaltyHistory(card.id) to api.coupons()
                }.onSuccess { (loadedHistory, loadedCoupons) ->
                    history.value = loadedHistory
                    coupons.value = loadedCoupons
                }.onFailure { 
                    errorMessage.value = it.message 
                }
                detailLoading.value = false
                isLoading.value = false
            }.onFailure { 
                errorMessage.value = it.message 
            }
            // The flag is reset after either outcome of the redeem call.
            isSubmitting.value = false
        }
    }
}
