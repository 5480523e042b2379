package tech.brarerix.tekliname.feature.invitations

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.network.ApiException

class InvitationLiveRoomViewModel : ViewModel() {
    private val _state = MutableStateFlow(InvitationLiveRoomUiState())
    val state: StateFlow<InvitationLiveRoomUiState> = _state

    /**
     * Picks the message variant in userFacingLiveRoomError: UG gets its own text, and every other
     * language gets the default variant.
     */
    private var sessionLanguage: AppLanguage = AppLanguage.ZH

    /** Loads the catalog once; does nothing when SKUs are already present. Failures are ignored. */
    fun preloadVirtualGiftCatalog() {
        // Only an empty list blocks a reload, so two calls made before the first load finishes
        // both start a fetch.
        if (_state.value.virtualGiftSkus.isNotEmpty()) return
        viewModelScope.launch {
            try {
                val catalog = withContext(Dispatchers.IO) { loadVirtualGiftCatalog() }
                _state.update { it.copy(virtualGiftSkus = catalog) }
            } catch (e: Exception) {
            }
        }
    }

    fun reloadVirtualGiftCatalog() {
        viewModelScope.launch {
            // Only show the loading state when there is nothing to display yet
            if (_state.value.virtualGiftSkus.isEmpty()) {
                // Clearing the error here keeps an old message from showing beside the spinner.
                _state.update {
                    it.copy(isLoadingGiftCatalog = true, error = null)
                }
            }
            try {
                val catalog = withContext(Dispatchers.IO) { loadVirtualGiftCatalog() }
                // A failed balance fetch does not fail the catalog load; the balance then shows
                // "--".
                val walletBalance = runCatching {
                    withContext(Dispatchers.IO) {
                        loadWalletBalance()
                    }.resolvedBalance
                }.getOrNull()
                _state.update {
                    it.copy(
                        virtualGiftSkus = catalog,
                        error = null,
                        virtualGiftBalanceRenmin = walletBalance?.let { value -> "%.2f".format(value) } ?: "--",
                        isLoadingGiftCatalog = false
                    )
                }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        error = if (it.showVirtualGiftPanel) userFacingLiveRoomError(error) else null,
                        isLoadingGiftCatalog = false
                    )
                }
            }
        }
    }

    private fun userFacingLiveRoomError(error: Exception): String {
        val raw = error.message.orEmpty()
        return when {
            // The message text is checked before the exception type, so a matching message gets
            // this fixed text whatever the status code.
            raw.contains("\u7559\u8a00\u529f\u80fd\u5df2\u5173\u95ed") || raw.contains("COMMENT_HIDDEN", ignoreCase = true) ->
                if (sessionLanguage == AppLanguage.UG) "\u0626\u0649\u0646\u0643\u0627\u0633 \u062a\u0627\u0642\u0627\u0642\u0644\u0627\u0646\u062f\u0649" else "\u7559\u8a00\u529f\u80fd\u5df2\u5173\u95ed"
            error is ApiException -> when (error.statusCode) {
                // 403 and 404 both show the same unavailable message.
                HttpURLConnection.HTTP_FORBIDDEN, HttpURLConnection.HTTP_NOT_FOUND ->
                    WeddingPlanStringRes.get(R.string.invitation_public_unavailable, sessionLanguage)
                HttpURLConnection.HTTP_BAD_REQUEST ->
                    when {
                        raw.contains("\u7559\u8a00") || raw.contains("\u8bc4\u8bba") ->
                            if (sessionLanguage == AppLanguage.UG) "\u0626\u0649\u0646\u0643\u0627\u0633 \u062a\u0627\u0642\u0627\u0642\u0644\u0627\u0646\u062f\u0649" else "\u7559\u8a00\u529f\u80fd\u5df2\u5173\u95ed"
                        // Any other non-blank 400 message is shown to the user as the server sent
                        // it.
                        raw.isNotBlank() -> raw
                        else -> WeddingPlanStringRes.get(R.string.invitation_public_unavailable, sessionLanguage)
                    }
                HttpURLConnection.HTTP_UNAUTHORIZED ->
                    if (sessionLanguage == AppLanguage.UG) "\u0626\u0627\u06cb\u06cb\u0627\u0644 \u062a\u0649\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u06ad" else "\u8bf7\u5148\u767b\u5f55\u540e\u64cd\u4f5c"
                else -> error.message ?: WeddingPlanStringRes.get(R.string.invitation_public_unavailable, sessionLanguage)
            }
            else -> error.message ?: WeddingPlanStringRes.get(R.string.invitation_public_unavailable, sessionLanguage)
        }
    }

    /**
     * On failure the previously shown balance stays as it was.
     */
    private fun refreshVirtualGiftBalance() {
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    refreshWalletBalance()
                }.resolvedBalance
            }.onSuccess { balance ->
                _state.update { it.copy(virtualGiftBalanceRenmin = "%.2f".format(balance)) }
            }
        }
    }

}
