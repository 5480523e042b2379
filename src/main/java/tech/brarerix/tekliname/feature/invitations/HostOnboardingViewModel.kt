/*
 * Drives the host onboarding screen through one StateFlow of HostOnboardingUiState. load fetches
 * the caller's host flag and any existing application on the IO dispatcher and folds them into
 * that state. submit checks the form locally, sends it, then calls load again. Both run in
 * viewModelScope and put any exception message into errorMessage.
 */
package tech.brarerix.tekliname.feature.invitations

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
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class HostOnboardingViewModel(private val api: TekliNameApi) : ViewModel() {
    private val _state = MutableStateFlow(HostOnboardingUiState())
    val state: StateFlow<HostOnboardingUiState> = _state.asStateFlow()

    fun load() {
        viewModelScope.launch {
            // Clearing errorMessage here removes an earlier error as soon as a reload starts.
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val dto = withContext(Dispatchers.IO) { api.fetchMeHostOnboarding() }
                val app = dto.application
                // With no application the status becomes empty, so neither flag is set; "pending"
                // locks the form and "rejected" only shows the hint.
                val st = app?.status.orEmpty()
                _state.update {
                    it.copy(
                        isLoading = false,
                        isHost = dto.isHost == true,
                        formLocked = st == "pending",
                        showRejectedHint = st == "rejected",
                        application = app,
                    )
                }
            } catch (e: Exception) {
                // Other fields keep their last values, so a failed reload still shows the previous
                // host status beside the error.
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    fun submit(
        displayName: String,
        city: String,
        bio: String,
        priceMin: String,
        priceMax: String,
        portfolioText: String,
        agree: Boolean,
        agreeDeposit: Boolean,
        agreedLegalDocs: Map<String, String>,
        onOk: () -> Unit,
    ) {
        val name = displayName.trim()
        val b = bio.trim()
        // Checks run in order and stop at the first failure, setting only errorMessage; nothing is
        // sent unless all of them pass.
        if (name.isEmpty()) {
            _state.update { it.copy(errorMessage = "请填写称呼") }
            return
        }
        if (b.length < 10) {
            _state.update { it.copy(errorMessage = "简介至少 10 字") }
            return
        }
        if (!agree || !agreeDeposit) {
            _state.update { it.copy(errorMessage = "请先阅读并勾选入驻协议与保证金规则") }
            return
        }
        // Blank or unparseable prices count as 0.0, and the order check applies only when both are
        // positive: min 300 with max 200 is rejected, but min 300 with a blank max passes.
        val pMin = priceMin.toDoubleOrNull() ?: 0.0
        val pMax = priceMax.toDoubleOrNull() ?: 0.0
        if (pMin > 0.0 && pMax > 0.0 && pMin > pMax) {
            _state.update { it.copy(errorMessage = "报价下限不能高于上限") }
            return
        }
        val urls = portfolioText.split('\n').map { it.trim() }.filter { it.startsWith("http://", true) || it.startsWith("https://", true) }
        viewModelScope.launch {
            _state.update { it.copy(isSubmitting = true, errorMessage = null) }
            try {
                withContext(Dispatchers.IO) {
                    api.submitHostOnboarding(
                        displayName = name,
                        serviceCity = city.trim(),
                        bio = b,
                        priceMin = priceMin.toDoubleOrNull() ?: 0.0,
                        priceMax = priceMax.toDoubleOrNull() ?: 0.0,
                        portfolioUrls = urls,
                        agreedLegalDocs = agreedLegalDocs,
                    )
                }
                _state.update { it.copy(isSubmitting = false) }
                // onOk runs before the reload, and load then refreshes formLocked from the new
                // status.
                onOk()
                load()
            } catch (e: Exception) {
                _state.update { it.copy(isSubmitting = false, errorMessage = e.message) }
            }
        }
    }

    companion object {
        fun factory(context: Context) = object : ViewModelProvider.Factory {
            // modelClass is not checked, and each call builds a new TokenStore and API client from
            // the application context.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val app = context.applicationContext
                val store = TokenStore(app)
                val api = TekliNameApi(ApiClient(store))
                @Suppress("UNCHECKED_CAST")
                return HostOnboardingViewModel(api) as T
            }
        }
    }
}
