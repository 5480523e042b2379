/*
 * Loads and refreshes the check-in QR code and stats for one invitation and publishes them as a
 * single immutable state. `load` fetches both items, `refreshStats` fetches only the stats again,
 * and `dismissError` clears the error message. Each change replaces the whole state through
 * `update`, so readers see consistent snapshots.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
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

class CheckinHostViewModel(
    private val api: TekliNameApi,
    private val invitationId: Int,
) : ViewModel() {

    /**
     * Only this class writes the mutable flow; the UI sees the read-only `state`.
     */
    private val _state = MutableStateFlow(CheckinHostUiState())
    val state: StateFlow<CheckinHostUiState> = _state.asStateFlow()

    /**
     * Fetches the QR code first and then the stats, one after the other. If either call throws,
     * nothing from this attempt is stored, loading is turned off and the exception message is
     * kept. A null message leaves `errorMessage` null.
     */
    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val qr = withContext(Dispatchers.IO) { api.fetchCheckinQRCode(invitationId) }
                val stats = withContext(Dispatchers.IO) { api.fetchCheckinStats(invitationId) }
                _state.update {
                    it.copy(
                        isLoading = false,
                        qrcodeUrl = qr.qrcodeUrl,
                        qrcodeBitmap = decodeDataUrlImage(qr.qrcodeUrl),
                        stats = stats,
                    )
                }
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    /**
     * Leaves `isLoading` unchanged. On failure the previous stats stay in place.
     */
    fun refreshStats() {
        viewModelScope.launch {
            try {
                val stats = withContext(Dispatchers.IO) { api.fetchCheckinStats(invitationId) }
                _state.update { it.copy(stats = stats) }
            } catch (e: Exception) {
                _state.update { it.copy(errorMessage = e.message) }
            }
        }
    }

    fun dismissError() {
        _state.update { it.copy(errorMessage = null) }
    }

    companion object {
        /**
         * Builds the `TokenStore`, `ApiClient` and `TekliNameApi` chain from the application
         * context. It returns this view model whatever `modelClass` is requested.
         */
        fun factory(context: Context, invitationId: Int): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val appContext = context.applicationContext
                    val store = TokenStore(appContext)
                    val client = ApiClient(store)
                    val api = TekliNameApi(client)
                    @Suppress("UNCHECKED_CAST")
                    return CheckinHostViewModel(api, invitationId) as T
                }
            }

        /** Decodes the base64 payload of a `data:image` URL into a bitmap, or returns null. */
        fun decodeDataUrlImage(dataUrl: String?): Bitmap? {
            if (dataUrl == null || !dataUrl.startsWith("data:image")) return null
            // Takes everything after the first comma, so `data:image/png;base64,XYZ` yields `XYZ`.
            // Without a comma the result is empty.
            val base64 = dataUrl.substringAfter(',', "")
            if (base64.isEmpty()) return null
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            // Returns null if the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }
}
