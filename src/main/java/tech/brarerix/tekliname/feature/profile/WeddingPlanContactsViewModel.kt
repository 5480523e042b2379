/*
 * Keeps the contacts screen state for one wedding plan and syncs it with the backend through
 * TekliNameApi. Each request runs on Dispatchers.IO inside viewModelScope, and its outcome is
 * folded into one immutable UI state by copy, so loading, submitting, QR and error flags change
 * together. Form input sits in separate flows that addContact reads at submit time; a successful
 * add clears name and phone and then reloads the list. The companion factory builds the token,
 * client and API chain from the application context.
 */
package tech.brarerix.tekliname.feature.profile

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
import tech.brarerix.tekliname.core.models.WeddingPlanContactCreateBodyDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WeddingPlanContactsViewModel(
    private val api: TekliNameApi,
    private val planId: Int,
    private val appContext: android.content.Context,
) : ViewModel() {

    /**
     * Only this class writes the state; the UI observes the read-only view below.
     */
    private val _state = MutableStateFlow(WeddingPlanContactsUiState())
    val state: StateFlow<WeddingPlanContactsUiState> = _state.asStateFlow()

    /**
     * Form fields bound to the UI; role starts as "treasurer" and usePlatformGift as true.
     */
    var name = MutableStateFlow("")
    var phone = MutableStateFlow("")
    var role = MutableStateFlow("treasurer")
    var usePlatformGift = MutableStateFlow(true)

    fun load() {
        // Set before launching so the UI shows loading at once, and any stale error is cleared.
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                val contacts = withContext(Dispatchers.IO) { api.fetchWeddingPlanContacts(planId) }
                _state.update { it.copy(isLoading = false, contacts = contacts) }
            } catch (error: Exception) {
                // Falls back to toString when the exception has no message, so this path always
                // yields some error text.
                _state.update { it.copy(isLoading = false, errorMessage = error.message ?: error.toString()) }
            }
        }
    }

    fun dismissError() {
        _state.update { it.copy(errorMessage = null) }
    }

    fun dismissQR() {
        _state.update { it.copy(qrImageBase64 = null) }
    }

    fun generateQR(treasurerId: Int) {
        _state.update { it.copy(isGeneratingQR = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) { api.generateTreasurerGiftQR(planId, treasurerId) }
                val imageBase64 = result.imageBase64
                // A null or blank image is shown as a localized error instead of an empty QR; a
                // usable image stays in state until dismissQR clears it.
                if (imageBase64.isNullOrBlank()) {
                    _state.update {
                        it.copy(
                            isGeneratingQR = false,
                            errorMessage = appContext.getString(R.string.wedding_plans_invitation_required_for_qr),
                        )
                    }
                } else {
                    _state.update { it.copy(isGeneratingQR = false, qrImageBase64 = imageBase64) }
                }
            } catch (error: Exception) {
                _state.update { it.copy(isGeneratingQR = false, errorMessage = error.message) }
            }
        }
    }

    fun addContact() {
        // An empty name after trimming, such as "  ", sets an error and returns before any request
        // or submitting flag.
        val trimmedName = name.value.trim()
        if (trimmedName.isEmpty()) {
            _state.update { it.copy(errorMessage = appContext.getString(R.string.wedding_plans_contact_name_required)) }
            return
        }

        _state.update { it.copy(isSubmitting = true, errorMessage = null) }
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    api.addWeddingPlanContact(
                        planId = planId,
                        body = WeddingPlanContactCreateBodyDto(
                            name = trimmedName,
                            // Blank phone is sent as null; platform gift only applies to treasurers
                            phone = phone.value.trim().ifBlank { null },
                            role = role.value,
                            usePlatformGift = if (role.value == "treasurer") usePlatformGift.value else false,
                        ),
                    )
                }
                // Role and usePlatformGift are kept, so several contacts of one role can be added
                // in a row.
                name.value = ""
                phone.value = ""
                // load starts its own coroutine and returns at once, so isSubmitting drops while
                // the list is still reloading under isLoading.
                load()
                _state.update { it.copy(isSubmitting = false) }
            } catch (error: Exception) {
                _state.update { it.copy(isSubmitting = false, errorMessage = error.message) }
            }
        }
    }

    companion object {
        fun factory(context: android.content.Context, planId: Int): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is not checked, so this factory always builds this view model, using
                // the application context rather than the caller's context.
                val tokenStore = TokenStore(context.applicationContext)
                val apiClient = ApiClient(tokenStore)
                val api = TekliNameApi(apiClient)
                @Suppress("UNCHECKED_CAST")
                return WeddingPlanContactsViewModel(api, planId, context.applicationContext) as T
            }
        }
    }
}
