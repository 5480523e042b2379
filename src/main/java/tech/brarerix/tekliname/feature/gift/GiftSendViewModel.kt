/*
 * Loads the blessing config and settlement rates for one invitation, then creates a gift and pays
 * for it through WeChat. Progress is published as a single immutable GiftSendUiState in a
 * StateFlow. submit creates the gift through the API and pays with the create response. When
 * payment does not finish, the gift id is kept in pendingGiftId so retryPayment can pay that same
 * gift again by id. Each operation runs in viewModelScope, and blocking calls are moved to
 * Dispatchers.IO.
 */
package tech.brarerix.tekliname.feature.gift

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
import tech.brarerix.tekliname.core.models.GiftCreateBody
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.payment.PaymentFlowService

/**
 * invitationId is fixed for the ViewModel's lifetime and is used both for the config fetch and in
 * every GiftCreateBody.
 */
class GiftSendViewModel(
    internal val api: TekliNameApi,
    internal val paymentService: PaymentFlowService,
    val invitationId: Int,
) : ViewModel() {

    /**
     * All writes go through update with copy, so each step changes only the fields it names and
     * keeps the rest.
     */
    private val _state = MutableStateFlow(GiftSendUiState())
    val state: StateFlow<GiftSendUiState> = _state.asStateFlow()

    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                // The two fetches run one after the other, so if the config fetch throws, the
                // rates are never requested and the config already in state is kept.
                val cfg = withContext(Dispatchers.IO) { api.fetchBlessingConfig(invitationId) }
                val rates = withContext(Dispatchers.IO) { api.fetchSettlementRates() }
                _state.update {
                    // platformRatePct falls back to 2.0 when rates.gift is null, so a response
                    // with no gift pack still gives the UI a rate to show.
                    it.copy(
                        config = cfg,
                        giftRatePack = rates.gift,
                        platformRatePct = rates.gift?.platformRatePct ?: 2.0,
                        isLoading = false,
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * Only the pending flag is cleared; pendingGiftId stays, so retryPayment can still find the
     * gift.
     */
    fun clearPaymentPending() {
        _state.update { it.copy(paymentPending = false) }
    }

    fun retryPayment(onSuccess: () -> Unit, onError: (String) -> Unit) {
        // With no pending gift this returns at once, without touching state or calling either
        // callback.
        val gid = _state.value.pendingGiftId ?: return
        viewModelScope.launch {
            _state.update { it.copy(isSubmitting = true, errorMessage = null) }
            try {
                // Retries pay by the stored id through payGift instead of creating a new gift.
                val outcome = withContext(Dispatchers.IO) { paymentService.payGift(gid) }
                when (outcome) {
                    // On success the pending id is cleared, so a second retry becomes a no-op.
                    WeChatPayOutcome.SUCCESS -> _state.update {
                        it.copy(isSubmitting = false, didCreateGift = true, paymentPending = false, pendingGiftId = null)
                    }
                        .also { onSuccess() }
                    // Unlike submit, SDK_UNAVAILABLE and CANCELLED here invoke no callback;
                    // callers only see the change in state.
                    WeChatPayOutcome.SDK_UNAVAILABLE -> _state.update {
                        it.copy(isSubmitting = false, paymentPending = true)
                    }
                    WeChatPayOutcome.CANCELLED -> _state.update {
                        // A cancelled retry keeps the same id, so the user can try paying once
                        // more.
                        it.copy(isSubmitting = false, pendingGiftId = gid)
                    }
                    WeChatPayOutcome.FAILED -> {
                        _state.update { it.copy(isSubmitting = false, errorMessage = "支付失败，请重试") }
                        onError("支付失败，请重试")
                    }
                }
            } catch (e: Exception) {
                // orEmpty means onError receives an empty string when the exception has no
                // message.
                val msg = e.message.orEmpty()
                _state.update { it.copy(isSubmitting = false, errorMessage = msg) }
                onError(msg)
            }
        }
    }

    fun submit(
        amount: Double,
        message: String,
        isAnonymous: Boolean,
        templateId: Int?,
        onPaymentPending: () -> Unit,
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
    ) {
        viewModelScope.launch {
            _state.update { it.copy(isSubmitting = true, errorMessage = null) }
            try {
                val res = withContext(Dispatchers.IO) {
                    api.createGift(
                        GiftCreateBody(
                            invitationId = invitationId,
                            amount = amount,
                            message = message,
                            isAnonymous = isAnonymous,
                            templateId = templateId,
                        ),
                    )
                }
                // The id is read before payment so it can be stored for retryPayment when the
                // payment does not succeed.
                val giftId = res.resolvedGiftId()
                val outcome = withContext(Dispatchers.IO) { paymentService.payGiftResult(res) }
                // SUCCESS, SDK_UNAVAILABLE and FAILED each invoke one callback, while CANCELLED
                // only updates state.
                when (outcome) {
                    WeChatPayOutcome.SUCCESS -> _state.update {
                        it.copy(isSubmitting = false, didCreateGift = true, pendingGiftId = null)
                    }.also { onSuccess() }
                    WeChatPayOutcome.SDK_UNAVAILABLE -> {
                        _state.update {
                            it.copy(isSubmitting = false, paymentPending = true, pendingGiftId = giftId)
                        }
                        onPaymentPending()
                    }
                    WeChatPayOutcome.CANCELLED -> _state.update {
                        it.copy(isSubmitting = false, pendingGiftId = giftId)
                    }
                    WeChatPayOutcome.FAILED -> {
                        _state.update {
                            it.copy(
                                isSubmitting = false,
                                errorMessage = "支付失败，请重试",
                                pendingGiftId = giftId,
                            )
                        }
                        onError("支付失败，请重试")
                    }
                }
            } catch (e: Exception) {
                val msg = e.message.orEmpty()
                // Any exception whose message contains "openid" in any letter case counts as
                // payment pending rather than an error; pendingGiftId is left as it was, because
                // giftId is out of scope here.
                if (msg.contains("openid", ignoreCase = true)) {
                    _state.update { it.copy(isSubmitting = false, paymentPending = true) }
                    onPaymentPending()
                } else {
                    _state.update { it.copy(isSubmitting = false, errorMessage = msg) }
                    onError(msg)
                }
            }
        }
    }

    companion object {
        /**
         * Builds the dependency chain TokenStore to ApiClient to TekliNameApi from the application
         * context, while PaymentFlowService is given the context exactly as passed in.
         */
        fun factory(context: Context, invitationId: Int): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // The result is always a GiftSendViewModel cast to T, whatever modelClass is
                // requested.
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val app = context.applicationContext
                    val tokenStore = TokenStore(app)
                    val apiClient = ApiClient(tokenStore)
                    return GiftSendViewModel(
                        TekliNameApi(apiClient),
                        PaymentFlowService.create(context),
                        invitationId,
                    ) as T
                }
            }
    }
}
