/*
 * Holds everything the loyalty-cards screen needs and acts as a composable lambda. The constructor
 * captures the selected card, card and detail lists, loading and visibility flags, click and error
 * callbacks, and the expanded and selected ids.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.LoyaltyCardDto
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.models.LoyaltyTransactionDto

class MyLoyaltyCardsScreenContent(
    private val card: LoyaltyCardDto?,
    private val language: AppLanguage,
    private val isLoading: Boolean,
    private val isRefreshing: Boolean,
    private val cards: List<LoyaltyCardDto>,
    private val transactions: List<LoyaltyTransactionDto>,
    private val coupons: List<LoyaltyCustomerCouponDto>,
    private val showDetails: Boolean,
    private val showRecharge: Boolean,
    private val onCardClick: (() -> Unit),
    private val onRechargeClick: (() -> Unit),
    private val onErrorDismiss: ((String) -> Unit),
    private val onRetry: (() -> Unit),
    private val onSelect: ((Int) -> Unit),
    private val expandedCardId: Int,
    private val selectedId: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Compose calls this with its Composer and change bits, which are passed on unchanged together
     * with every captured value. The captured values never change, so a new state needs a new
     * instance.
     */
    override fun invoke(composer: Composer, changed: Int) = renderMyLoyaltyCardsScreen(
        card = card,
        language = language,
        isLoading = isLoading,
        isRefreshing = isRefreshing,
        cards = cards,
        transactions = transactions,
        coupons = coupons,
        showDetails = showDetails,
        showRecharge = showRecharge,
        onCardClick = onCardClick,
        onRechargeClick = onRechargeClick,
        onErrorDismiss = onErrorDismiss,
        onRetry = onRetry,
        onSelect = onSelect,
        expandedCardId = expandedCardId,
        selectedId = selectedId,
        composer = composer,
        changed = changed,
    )
}
