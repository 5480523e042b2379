/*
 * Backs a wall setup screen for one invitation by keeping all screen data in a single state flow
 * that the UI observes. Loading and refreshing fetch the setup and operators, and fetch pending
 * co-host and lease offers only when the caller is the wall host. Each action sets isOperating,
 * calls the API on the IO dispatcher, refetches the list it changed and posts a toast message. Any
 * exception lands in errorMessage until dismissMessages clears it. The invite QR link depends on
 * the operator preset and activity flag, so changing either requests a new one.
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
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Every API call made here passes the same invitationId given at construction, so one instance
 * serves exactly one invitation.
 */
class WallSetupViewModel(
    internal val api: TekliNameApi,
    internal val invitationId: Int,
) : ViewModel() {

    /**
     * All writes go through update, which retries its copy on conflict, so coroutines finishing at
     * the same time do not overwrite each other's fields.
     */
    private val _state = MutableStateFlow(WallSetupUiState())
    val state: StateFlow<WallSetupUiState> = _state.asStateFlow()

    /**
     * The requests run one after another. If any of them throws, setup, operators and offers keep
     * their previous values, and only isLoading and errorMessage change. Offers are fetched only
     * when isWallHost is exactly true, so null wallPermissions counts as not host and yields empty
     * offer lists.
     */
    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val setup = withContext(Dispatchers.IO) { api.fetchWallSetup(invitationId) }
                val operators = withContext(Dispatchers.IO) { api.fetchWallOperators(invitationId) }
                val cohosts = if (setup.wallPermissions?.isWallHost == true) {
                    withContext(Dispatchers.IO) { api.fetchWallCohostOffers(invitationId, "pending") }
                } else {
                    emptyList()
                }
                val leases = if (setup.wallPermissions?.isWallHost == true) {
                    withContext(Dispatchers.IO) { api.fetchWallLeaseOffers(invitationId, "pending") }
                } else {
                    emptyList()
                }
                _state.update {
                    it.copy(
                        setup = setup,
                        operators = operators,
                        cohostOffers = cohosts,
                        leaseOffers = leases,
                        isLoading = false,
                    )
                }
                // The QR is requested only after the state update succeeds, with refresh=false so
                // a failure here stays silent on first load.
                loadInviteQr(refresh = false)
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * Fetches the same data as load but toggles isRefreshing instead of isLoading and does not
     * request a new QR, so the existing inviteQrUrl stays in place.
     */
    fun refresh() {
        viewModelScope.launch {
            _state.update { it.copy(isRefreshing = true, errorMessage = null) }
            try {
                val setup = withContext(Dispatchers.IO) { api.fetchWallSetup(invitationId) }
                val operators = withContext(Dispatchers.IO) { api.fetchWallOperators(invitationId) }
                val cohosts = if (setup.wallPermissions?.isWallHost == true) {
                    withContext(Dispatchers.IO) { api.fetchWallCohostOffers(invitationId, "pending") }
                } else {
                    emptyList()
                }
                val leases = if (setup.wallPermissions?.isWallHost == true) {
                    withContext(Dispatchers.IO) { api.fetchWallLeaseOffers(invitationId, "pending") }
                } else {
                    emptyList()
                }
                _state.update {
                    it.copy(setup = setup, operators = operators, cohostOffers = cohosts, leaseOffers = leases, isRefreshing = false)
                }
            } catch (e: Exception) {
                _state.update { it.copy(isRefreshing = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * The action string goes to the server unchanged. Only "accept" selects the accept toast, and
     * any other value shows the reject message. The pending list is refetched instead of dropping
     * the offer locally, so it mirrors the server.
     */
    fun decideCohost(offerId: Int, action: String, language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                withContext(Dispatchers.IO) {
                    api.decideWallCohostOffer(invitationId, offerId, action)
                }
                val remaining = withContext(Dispatchers.IO) {
                    api.fetchWallCohostOffers(invitationId, "pending")
                }
                val msg = if (action == "accept") {
                    WallDisplayL10n.cohostAcceptOk(language)
                } else {
                    WallDisplayL10n.cohostRejectOk(language)
                }
                _state.update { it.copy(isOperating = false, cohostOffers = remaining, toastMessage = msg) }
            } catch (e: Exception) {
                _state.update { it.copy(isOperating = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * Same flow as decideCohost but for lease offers, with the toast picked by language from two
     * literal strings.
     */
    fun decideLease(leaseId: Int, action: String, language: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                withContext(Dispatchers.IO) {
                    api.decideWallLeaseOffer(invitationId, leaseId, action)
                }
                val remaining = withContext(Dispatchers.IO) {
                    api.fetchWallLeaseOffers(invitationId, "pending")
                }
                val msg = if (action == "accept") {
                    WallDisplayL10n.t(language, "已同意借屏", "قوشۇلدى")
                } else {
                    WallDisplayL10n.t(language, "已拒绝借屏", "رەت قىلىندى")
                }
                _state.update { it.copy(isOperating = false, leaseOffers = remaining, toastMessage = msg) }
            } catch (e: Exception) {
                _state.update { it.copy(isOperating = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * Stores the raw text. Trimming and the empty check happen in addOperator.
     */
    fun updateOperatorPhone(value: String) {
        _state.update { it.copy(operatorPhone = value) }
    }

    /**
     * State is updated before loadInviteQr because that method reads the preset and flag from
     * state rather than taking them as arguments.
     */
    fun updateOperatorAllowActivity(enabled: Boolean) {
        _state.update { it.copy(operatorAllowActivity = enabled) }
        loadInviteQr(refresh = true)
    }

    /**
     * As with the activity flag, the new preset must be in state before loadInviteQr reads it.
     */
    fun updateOperatorPreset(preset: String) {
        _state.update { it.copy(operatorPreset = preset) }
        loadInviteQr(refresh = true)
    }

    fun refreshPairCode(lang: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                // Asks the server for a new pair code and puts the setup it returns in state.
                val setup = withContext(Dispatchers.IO) { api.refreshWallPairCode(invitationId) }
                _state.update {
                    it.copy(
                        setup = setup,
                        isOperating = false,
                        toastMessage = WallDisplayL10n.t(lang, "配对码已刷新", "كود يېڭىلاندى"),
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(isOperating = false, errorMessage = e.message) }
            }
        }
    }

    fun loadInviteQr(refresh: Boolean) {
        viewModelScope.launch {
            try {
                val preset = _state.value.operatorPreset
                // The activity flag is sent only for the "assistant" and "full" presets. For any
                // other preset allowAct is null, whatever the switch shows.
                val allowAct = if (preset == "assistant" || preset == "full") _state.value.operatorAllowActivity else null
                val inviteData = withContext(Dispatchers.IO) {
                    api.inviteWallOperator(invitationId, refresh, preset, allowAct)
                }
                _state.update { it.copy(inviteQrUrl = inviteData.qrcodeUrl) }
            } catch (e: Exception) {
                // Errors surface only when refresh is true, as when a preset or flag change
                // triggers the call. The silent first-load request leaves inviteQrUrl unchanged on
                // failure.
                if (refresh) _state.update { it.copy(errorMessage = e.message) }
            }
        }
    }

    fun addOperator(lang: AppLanguage) {
        // The phone is captured before launching, so later edits do not affect this request. A
        // blank or whitespace-only value returns without any message.
        val phone = _state.value.operatorPhone.trim()
        if (phone.isEmpty()) return
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val preset = _state.value.operatorPreset
                // Same rule as in loadInviteQr: the activity flag is sent only for the "assistant"
                // and "full" presets.
                val allowAct = if (preset == "assistant" || preset == "full") _state.value.operatorAllowActivity else null
                withContext(Dispatchers.IO) {
                    api.addWallOperator(invitationId, phone, preset, allowAct)
                }
                val operators = withContext(Dispatchers.IO) { api.fetchWallOperators(invitationId) }
                _state.update {
                    it.copy(
                        isOperating = false,
                        operators = operators,
                        operatorPhone = "",
                        toastMessage = WallDisplayL10n.t(lang, "已添加", "قوشۇلدى"),
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(isOperating = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * Removes the operator and then reloads the full operator list from the server instead of
     * editing the local list.
     */
    fun removeOperator(userId: Int, lang: AppLanguage) {
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                withContext(Dispatchers.IO) {
                    api.removeWallOperator(invitationId, userId)
                }
                val operators = withContext(Dispatchers.IO) { api.fetchWallOperators(invitationId) }
                _state.update {
                    it.copy(
                        isOperating = false,
                        operators = operators,
                        toastMessage = WallDisplayL10n.t(lang, "已移除", "ئۆچۈرۈلدى"),
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(isOperating = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * Clears both messages together, so a toast and an error shown at once are dismissed by one
     * call.
     */
    fun dismissMessages() {
        _state.update { it.copy(errorMessage = null, toastMessage = null) }
    }

    companion object {
        /**
         * Returns a WallSetupViewModelFactory built from the given context and invitationId, for
         * use with ViewModelProvider.
         */
        fun factory(context: Context, invitationId: Int): ViewModelProvider.Factory =
            WallSetupViewModelFactory(context, invitationId)
    }
}
