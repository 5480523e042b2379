/*
 * Loads one user order into an observable UI state and runs the order's actions: payment,
 * cancellation, refund and reschedule. Each action runs in viewModelScope, does its network or
 * payment call on Dispatchers.IO, writes success or failure into the shared state flow, then calls
 * load() to refresh the order. Actions other than load() read the last loaded detail from that
 * state, so pay() needs a finished load() and the other actions may fall back to defaults or
 * refuse without one. A companion factory builds the API and payment dependencies from an Android
 * Context.
 */
package tech.brarerix.tekliname.feature.orders

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.UserOrderDetailDto
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.orders.ServiceBookingKind
import tech.brarerix.tekliname.core.orders.resolvedServiceBookingKind
import tech.brarerix.tekliname.core.orders.serviceApiId
import tech.brarerix.tekliname.core.payment.PaymentFlowService

/**
 * orderId is the id used to fetch the detail and the last fallback when picking the id to cancel.
 */
class OrderDetailViewModel(
    private val api: TekliNameApi,
    private val paymentService: PaymentFlowService,
    val orderId: String,
) : ViewModel() {
    /**
     * Single source of truth for the screen: every method mutates it through update, so concurrent
     * coroutines never overwrite each other's field changes with a stale copy.
     */
    private val _state = MutableStateFlow(OrderDetailUiState())
    val state: StateFlow<OrderDetailUiState> = _state.asStateFlow()

    fun load() {
        viewModelScope.launch {
            // Clears any earlier error so a successful reload hides it; the old detail stays
            // visible while loading.
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val dto = withContext(Dispatchers.IO) { api.fetchUserOrderDetail(orderId) }
                _state.update { it.copy(detail = dto, isLoading = false) }
            } catch (e: Exception) {
                // On failure detail is kept as it was, so the screen can still show the previous
                // order next to the message.
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * onOutcome is called once on every path except when no detail is loaded yet, where the method
     * returns without calling it.
     */
    fun pay(language: AppLanguage, onOutcome: (WeChatPayOutcome) -> Unit) {
        val order = _state.value.detail ?: return
        // Refuses locally without a network call; the message depends on whether the order counts
        // as inactive for the service UI.
        if (!order.allowsPayment) {
            val msg =
                if (order.isInactiveForServiceUI) {
                    WeddingPlanStringRes.get(R.string.orders_cancelled_cannot_pay, language)
                } else {
                    WeddingPlanStringRes.get(R.string.orders_payment_pending_hint, language)
                }
            _state.update { it.copy(errorMessage = msg) }
            onOutcome(WeChatPayOutcome.FAILED)
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(isActionInProgress = true, errorMessage = null) }
            try {
                // Prefers the amount due now, then the pay amount; for example null and 88.5 gives
                // 88.5, and two nulls give 0.0, which the next check rejects.
                val amount = order.amountDueNowValue() ?: order.payAmountValue() ?: 0.0
                if (amount <= 0.0) {
                    // This raw key is stored as the error text, not a localized string.
                    _state.update { it.copy(isActionInProgress = false, errorMessage = "invalid_amount") }
                    onOutcome(WeChatPayOutcome.FAILED)
                    return@launch
                }
                val request = withContext(Dispatchers.IO) {
                    // Only the literal "template" type pays by template id; any other type is
                    // treated as a service order, and a missing id throws into the catch below.
                    if (order.orderType == "template") {
                        val tid = order.template?.id
                            ?: throw IllegalStateException("unsupported_order_type")
                        api.createWechatAppPaymentForTemplate(templateId = tid, amount = amount)
                    } else {
                        val sid = order.serviceInfo?.id
                            ?: throw IllegalStateException("unsupported_order_type")
                        api.createWechatAppPaymentForService(
                            serviceId = sid,
                            orderId = order.orderId,
                            amount = amount,
                        )
                    }
                }
                val outcome = withContext(Dispatchers.IO) { paymentService.payOrder(request) }
                if (outcome == WeChatPayOutcome.SUCCESS) {
                    // load() starts its own coroutine and is not awaited, so isActionInProgress is
                    // cleared and onOutcome runs before the refreshed detail arrives.
                    load()
                }
                _state.update { it.copy(isActionInProgress = false) }
                onOutcome(outcome)
            } catch (e: Exception) {
                _state.update { it.copy(isActionInProgress = false, errorMessage = e.message) }
                onOutcome(WeChatPayOutcome.FAILED)
            }
        }
    }

    fun cancel(cancelledMessage: String) {
        viewModelScope.launch {
            _state.update { it.copy(isActionInProgress = true, errorMessage = null) }
            try {
                // Called on the main thread before the IO switch, using whatever detail was last
                // loaded; works even if detail is still null.
                val cancelId = resolveCancelOrderId(orderId, _state.value.detail)
                withContext(Dispatchers.IO) {
                    api.cancelUserOrder(cancelId)
                }
                // The caller supplies localized text, keeping string resources out of this method.
                _state.update { it.copy(isActionInProgress = false, actionMessage = cancelledMessage) }
                load()
            } catch (e: Exception) {
                _state.update { it.copy(isActionInProgress = false, errorMessage = e.message) }
            }
        }
    }

    fun requestRefund(submittedMessage: String, unavailableMessage: String) {
        viewModelScope.launch {
            // Without a merchant order id no request is sent and isActionInProgress is never set.
            val merchantOrderId = _state.value.detail?.merchantOrderId
            if (merchantOrderId == null) {
                _state.update { it.copy(errorMessage = unavailableMessage) }
                return@launch
            }
            _state.update { it.copy(isActionInProgress = true, errorMessage = null) }
            try {
                withContext(Dispatchers.IO) { api.requestMerchantOrderRefund(merchantOrderId) }
                _state.update { it.copy(isActionInProgress = false, actionMessage = submittedMessage) }
                load()
            } catch (e: Exception) {
                _state.update { it.copy(isActionInProgress = false, errorMessage = e.message) }
            }
        }
    }

    fun submitReschedule(
        date: String,
        time: String,
        note: String,
        successMessage: String,
        updateSuccessMessage: String,
        unavailableMessage: String,
        parameterErrorMessage: String,
        onSuccess: () -> Unit = {},
    ) {
        viewModelScope.launch {
            val detail = _state.value.detail
            // Missing detail or a non-service order is reported as a parameter error rather than
            // as unavailability.
            if (detail == null || !detail.isServiceOrder) {
                _state.update { it.copy(errorMessage = parameterErrorMessage) }
                return@launch
            }
            val resolvedApiId = detail.serviceApiId()
            if (resolvedApiId == null) {
                _state.update { it.copy(errorMessage = unavailableMessage) }
                return@launch
            }
            _state.update { it.copy(isActionInProgress = true, errorMessage = null) }
            try {
                // A blank note is sent as null instead of an empty string.
                val trimmedNote = note.takeIf { it.isNotBlank() }
                val result = withContext(Dispatchers.IO) {
                    when (detail.resolvedServiceBookingKind()) {
                        // error() throws IllegalStateException with the unavailable message, which
                        // the catch below turns into errorMessage.
                        null -> error(unavailableMessage)
                        ServiceBookingKind.MERCHANT_ORDER -> api.submitMerchantOrderRescheduleRequest(
                            orderId = resolvedApiId,
                            preferredDate = date,
                            preferredTime = time,
                            note = trimmedNote,
                            bookableResourceId = detail.bookableResourceId,
                        )
                        ServiceBookingKind.BOOKING -> api.submitBookingRescheduleRequest(
                            bookingId = resolvedApiId,
                            preferredDate = date,
                            preferredTime = time,
                            note = trimmedNote,
                        )
                    }
                }
                val msg =
                    if (result.rescheduleAction == "updated") updateSuccessMessage else successMessage
                _state.update { it.copy(isActionInProgress = false, actionMessage = msg) }
                load()
                // Runs right after the refresh is launched, not after it finishes.
                onSuccess()
            } catch (e: Exception) {
                _state.update { it.copy(isActionInProgress = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * These setters let the screen show or clear messages without any network call.
     */
    fun showError(message: String) {
        _state.update { it.copy(errorMessage = message) }
    }

    fun showActionMessage(message: String) {
        _state.update { it.copy(actionMessage = message) }
    }

    fun dismissActionMessage() {
        _state.update { it.copy(actionMessage = null) }
    }

    fun dismissError() {
        _state.update { it.copy(errorMessage = null) }
    }

    companion object {
        /** Prefers the trimmed order number, then the detail's order id, then the navigation id. */
        fun resolveCancelOrderId(navId: String, detail: UserOrderDetailDto?): String {
            // Example: orderNumber " A12 " returns "A12"; a blank orderNumber with orderId "77"
            // returns "77"; both blank or null returns navId.
            detail?.orderNumber?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
            detail?.orderId?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
            return navId
        }

        /**
         * Each created ViewModel gets a fresh TokenStore, ApiClient and TekliNameApi built from
         * the application context.
         */
        fun factory(context: Context, orderId: String): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // The cast is unchecked because the factory returns OrderDetailViewModel whatever
                // modelClass is requested.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val app = context.applicationContext
                    val tokenStore = TokenStore(app)
                    val apiClient = ApiClient(tokenStore)
                    val api = TekliNameApi(apiClient)
                    // Receives the original context, not the application context used for the API
                    // objects.
                    val paymentService = PaymentFlowService.create(context = context)
                    return OrderDetailViewModel(api, paymentService, orderId) as T
                }
            }
    }
}
