/*
 * Fetches an invitation's poster image and lets the user save it to the device gallery. loadPoster
 * picks a URL from the detail, downloads and decodes it off the main thread with OkHttp, and
 * publishes the bitmap, URL, loading flag and error through state. saveToGallery writes that same
 * bitmap through MediaStore, so it does nothing until a load has produced one. The factory builds
 * the model from an invitation id and the detail it was opened with.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto

/**
 * The invitation's poster: the full-page poster the server rendered, else its cover image. A
 * page-rendered (webview) invitation without a rendered poster has none to show here.
 */
class InvitationPosterViewModel(
    private val invitationId: Int,
    private val detail: PublicInvitationDetailDto?,
) : ViewModel() {
    private val _state = MutableStateFlow(InvitationPosterUiState())
    val state: StateFlow<InvitationPosterUiState> = _state.asStateFlow()

    fun loadPoster() {
        val posterUrl = detail?.cachedPosterUrl()
        // A page-rendered invitation with no cached poster stops here with the
        // "poster_skipped_webview" key and makes no request. Its cover image is not used as a
        // fallback.
        if (posterUrl == null && detail?.isWebViewRenderMode == true) {
            _state.update { it.copy(errorMessage = "poster_skipped_webview") }
            return
        }
        // Otherwise a cached poster wins and the cover image is the fallback.
        val url = posterUrl ?: detail?.coverImageUrl()
        // With neither URL, loading ends with no error and no request, so the screen has nothing
        // to show.
        if (url == null) {
            _state.update { it.copy(isLoading = false, errorMessage = null) }
            return
        }
        viewModelScope.launch {
            // The chosen URL goes into state before the download starts, so it is known even if
            // the request fails.
            _state.update { it.copy(isLoading = true, errorMessage = null, posterUrl = url) }
            try {
                val bitmap = withContext(Dispatchers.IO) {
                    // A non-2xx reply throws with its status code, for example "poster 404", and
                    // the catch below turns that into errorMessage.
                    OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                        if (!response.isSuccessful) error("poster ${response.code}")
                        // A missing body or bytes that do not decode give a null bitmap without
                        // any error.
                        response.body?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    }
                }
                _state.update { it.copy(isLoading = false, bitmap = bitmap) }
            } catch (e: Exception) {
                // Any failure, network or decode, ends loading and keeps only the exception's
                // message.
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    /** Saves the poster into Pictures/TekliName as a PNG. */
    fun saveToGallery(context: Context) {
        // Without a loaded bitmap there is nothing to save, and no error is reported.
        val bitmap = _state.value.bitmap ?: return
        viewModelScope.launch {
            val saved = withContext(Dispatchers.IO) {
                runCatching {
                    val resolver = context.contentResolver
                    val values = ContentValues().apply {
                        // The current time in milliseconds makes each save a new file instead of
                        // clashing with an earlier one.
                        put(MediaStore.Images.Media.DISPLAY_NAME, "invitation-$invitationId-poster-${System.currentTimeMillis()}.png")
                        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        // RELATIVE_PATH is only honoured from Android 10, so older versions use
                        // the collection's default location.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/TekliName")
                        }
                    }
                    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: error("insert")
                    // If writing fails after the row was inserted, that row is deleted so no empty
                    // image is left behind, and the failure is rethrown for the outer result.
                    runCatching {
                        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: error("stream")
                    }.onFailure { runCatching { resolver.delete(uri, null, null) } }.getOrThrow()
                }
            }
            // Success sets didSaveToGallery; failure reuses errorMessage with the exception's
            // message.
            saved
                .onSuccess { _state.update { it.copy(didSaveToGallery = true) } }
                .onFailure { e -> _state.update { it.copy(errorMessage = e.message) } }
        }
    }

    companion object {
        /**
         * Returns this model whatever class is requested, so it must only be used to obtain
         * InvitationPosterViewModel.
         */
        fun factory(context: Context, invitationId: Int, detail: PublicInvitationDetailDto?): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    InvitationPosterViewModel(invitationId, detail) as T
            }
    }
}
