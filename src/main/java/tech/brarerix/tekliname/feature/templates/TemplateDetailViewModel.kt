/*
 * Backs a template detail screen: it loads one template, tracks whether the user has favorited it,
 * and turns "use this template" into either a WeChat purchase or the creation of an invitation.
 * Each action runs on viewModelScope, makes its network calls on Dispatchers.IO, and reports
 * through its own StateFlow flags, while load, purchase and draft creation also clear the shared
 * errorMessage when they start. load must fill detail first, because useTemplate,
 * purchaseAndUseTemplate and toggleFavorite return early while detail is null. A finished draft is
 * announced through editorInvitationId, which the screen resets with consumeEditorRoute.
 */
package tech.brarerix.tekliname.feature.templates

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FavoriteTab
import tech.brarerix.tekliname.core.models.FavoriteToggleBodyDto
import tech.brarerix.tekliname.core.models.PlanSyncSummaryDto
import tech.brarerix.tekliname.core.models.TemplateDetailDto
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.models.WeddingPlanTemplatePickStore
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.payment.PaymentFlowService

/**
 * templateId stays fixed for the ViewModel's lifetime, and isLoggedIn decides whether any favorite
 * requests are sent.
 */
class TemplateDetailViewModel(
    private val api: TekliNameApi,
    private val paymentService: PaymentFlowService,
    private val templateId: Int,
    private val isLoggedIn: Boolean,
) : ViewModel() {
    private val _detail = MutableStateFlow<TemplateDetailDto?>(null)
    val detail: StateFlow<TemplateDetailDto?> = _detail.asStateFlow()

    /**
     * Starts true so the screen shows loading before load() has run.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isPreparing = MutableStateFlow(false)
    val isPreparing: StateFlow<Boolean> = _isPreparing.asStateFlow()

    private val _isPurchasing = MutableStateFlow(false)
    val isPurchasing: StateFlow<Boolean> = _isPurchasing.asStateFlow()

    /**
     * Set when the payment SDK is unavailable, and stays true until dismissPaymentPending resets
     * it.
     */
    private val _paymentPending = MutableStateFlow(false)
    val paymentPending: StateFlow<Boolean> = _paymentPending.asStateFlow()

    private val _generateSyncSummary = MutableStateFlow<PlanSyncSummaryDto?>(null)
    val generateSyncSummary: StateFlow<PlanSyncSummaryDto?> = _generateSyncSummary.asStateFlow()

    /**
     * A non-null value asks the screen to open the editor for that invitation, and it stays set
     * until consumeEditorRoute clears it.
     */
    private val _editorInvitationId = MutableStateFlow<Int?>(null)
    val editorInvitationId: StateFlow<Int?> = _editorInvitationId.asStateFlow()

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage.asStateFlow()

    private val _isFavorited = MutableStateFlow(false)
    val isFavorited: StateFlow<Boolean> = _isFavorited.asStateFlow()

    private val _isTogglingFavorite = MutableStateFlow(false)
    val isTogglingFavorite: StateFlow<Boolean> = _isTogglingFavorite.asStateFlow()

    fun dismissPaymentPending() {
        _paymentPending.value = false
    }

    /**
     * The favorite check launches its own coroutine, so isLoading turns false without waiting for
     * it. On failure, detail keeps its previous value and errorMessage receives the exception
     * message, which may be null.
     */
    fun load() {
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null
            try {
                _detail.value = withContext(Dispatchers.IO) {
                    api.fetchTemplateDetail(templateId)
                }
                loadFavoriteStatus()
            } catch (e: Exception) {
                _errorMessage.value = e.message
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun useTemplate(requirePurchaseMessage: String) {
        // A null price counts as free. For example, price 9.9 with purchased false goes to
        // payment, price 9.9 with purchased true goes to the draft, and price null goes to the
        // draft.
        val item = _detail.value ?: return
        if ((item.price ?: 0.0) > 0.0 && !item.purchased) {
            purchaseAndUseTemplate()
        } else {
            createDraft()
        }
    }

    fun purchaseAndUseTemplate() {
        val item = _detail.value ?: return
        val amount = item.price ?: 0.0
        // Because this method is public and can be called directly, it checks the price again, and
        // a zero or negative amount skips payment.
        if (amount <= 0) {
            createDraft()
            return
        }
        viewModelScope.launch {
            _isPurchasing.value = true
            _errorMessage.value = null
            try {
                when (withContext(Dispatchers.IO) { paymentService.payTemplate(templateId, amount) }) {
                    // Detail is fetched again after a successful payment so the purchased flag
                    // matches the server before the draft is made. A CANCELLED outcome changes no
                    // state and sets no error.
                    WeChatPayOutcome.SUCCESS -> {
                        _detail.value = withContext(Dispatchers.IO) {
                            api.fetchTemplateDetail(templateId)
                        }
                        // createDraft starts a separate coroutine, so isPurchasing clears in
                        // finally while isPreparing takes over.
                        createDraft()
                    }
                    WeChatPayOutcome.SDK_UNAVAILABLE -> _paymentPending.value = true
                    WeChatPayOutcome.CANCELLED -> Unit
                    WeChatPayOutcome.FAILED -> {
                        _errorMessage.value = "支付失败，请重试"
                    }
                }
            } catch (e: Exception) {
                _errorMessage.value = e.message
            } finally {
                _isPurchasing.value = false
            }
        }
    }

    /**
     * There are two paths. If a wedding plan is waiting for a template pick, an invitation is
     * generated for that plan. Otherwise a plain draft is created for this template.
     */
    private fun createDraft() {
        viewModelScope.launch {
            _isPreparing.value = true
            _errorMessage.value = null
            try {
                val planId = WeddingPlanTemplatePickStore.pendingPlanId
                if (planId != null) {
                    val result = withContext(Dispatchers.IO) {
                        api.generateWeddingPlanInvitation(planId, templateId)
                    }
                    val invitationId = result.invitationId
                    // The pending plan is cleared only when an invitation id comes back. With a
                    // null id the plan stays pending and no editor route is emitted.
                    if (invitationId != null) {
                        WeddingPlanTemplatePickStore.clear()
                        // The summary is published only when at least one field was filled.
                        if (result.syncSummary?.filled?.isNotEmpty() == true) {
                            _generateSyncSummary.value = result.syncSummary
                        }
                        _editorInvitationId.value = invitationId
                    }
                } else {
                    _editorInvitationId.value = withContext(Dispatchers.IO) {
                        api.createInvitationDraft(templateId)
                    }
                }
            } catch (e: Exception) {
                _errorMessage.value = e.message
            } finally {
                _isPreparing.value = false
            }
        }
    }

    /**
     * Clears both the route and its summary, so the same invitation id is not acted on again.
     */
    fun consumeEditorRoute() {
        _editorInvitationId.value = null
        _generateSyncSummary.value = null
    }

    fun dismissGenerateSummary() {
        _generateSyncSummary.value = null
    }

    /**
     * When logged out, this sets false without a network call. Errors also fall back to false
     * silently, unlike the other actions, which report to errorMessage.
     */
    private fun loadFavoriteStatus() {
        if (!isLoggedIn) {
            _isFavorited.value = false
            return
        }
        viewModelScope.launch {
            try {
                val status = withContext(Dispatchers.IO) {
                    api.checkFavorite(FavoriteTab.TEMPLATE, templateId)
                }
                _isFavorited.value = status.isFavorited
            } catch (_: Exception) {
                _isFavorited.value = false
            }
        }
    }

    /**
     * The final state comes from the server's response rather than being flipped locally. The
     * image falls back from coverImage to coverImageUrl to previewImage, and the name always uses
     * AppLanguage.ZH.
     */
    fun toggleFavorite() {
        val item = _detail.value ?: return
        if (!isLoggedIn) return
        viewModelScope.launch {
            _isTogglingFavorite.value = true
            try {
                val toggled = withContext(Dispatchers.IO) {
                    api.toggleFavorite(
                        FavoriteToggleBodyDto(
                            favoriteType = "template",
                            objectId = templateId,
                            objectName = item.displayName(AppLanguage.ZH),
                            objectDescription = item.description,
                            objectImage = item.coverImage ?: item.coverImageUrl ?: item.previewImage,
                            objectPrice = item.price,
                            objectCategory = item.category,
                        ),
                    )
                }
                _isFavorited.value = toggled.isFavorited
            } catch (e: Exception) {
                _errorMessage.value = e.message
            } finally {
                _isTogglingFavorite.value = false
            }
        }
    }

    companion object {
        /**
         * Each create call builds a new TokenStore, ApiClient and API on the application context,
         * while the payment service receives the passed context. isLoggedIn defaults to false, so
         * favorite requests are not sent unless the caller passes true.
         */
        fun factory(context: Context, templateId: Int, isLoggedIn: Boolean = false): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val app = context.applicationContext
                    val tokenStore = TokenStore(app)
                    val api = TekliNameApi(ApiClient(tokenStore))
                    val paymentService = PaymentFlowService.create(context)
                    return TemplateDetailViewModel(api, paymentService, templateId, isLoggedIn) as T
                }
            }
        }
    }
}
