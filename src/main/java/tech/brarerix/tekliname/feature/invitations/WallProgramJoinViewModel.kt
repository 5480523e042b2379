/*
 * Drives a screen for joining a wall program by code, keeping one immutable UI state in a
 * StateFlow that every method replaces through update. The constructor resolves the code against
 * the API when it is long enough. The user then fills in name, note and birthday, and join stores
 * the program and participant ids. uploadMedia needs both ids before it sends a file. Network
 * calls run on Dispatchers.IO inside viewModelScope and set errorMessage on failure, and
 * dismissMessages clears both messages.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WallProgramJoinViewModel(
    private val api: TekliNameApi,
    initialCode: String,
    private val isLoggedIn: Boolean,
) : ViewModel() {
    /**
     * The state starts with the normalized code, so " ab-12 cd " becomes "AB12CD".
     */
    private val _state = MutableStateFlow(WallProgramJoinUiState(code = normalizeCode(initialCode)))
    val state: StateFlow<WallProgramJoinUiState> = _state.asStateFlow()

    init {
        when {
            // Codes shorter than four characters skip the lookup and flag the error at once; any
            // longer code triggers resolve from the constructor.
            _state.value.code.length < 4 -> _state.update { it.copy(showCodeError = true) }
            else -> resolve()
        }
    }

    /**
     * Only normalizes and stores the code; it neither re-resolves nor clears showCodeError.
     */
    fun updateCode(value: String) {
        _state.update { it.copy(code = normalizeCode(value)) }
    }

    fun updateDisplayName(value: String) {
        _state.update { it.copy(displayName = value) }
    }

    fun updateNote(value: String) {
        _state.update { it.copy(note = value) }
    }

    fun updateBirthday(value: String) {
        _state.update { it.copy(birthday = value) }
    }

    fun resolve() {
        val code = _state.value.code
        if (code.length < 4) {
            _state.update { it.copy(showCodeError = true) }
            return
        }
        viewModelScope.launch {
            // Any earlier error is cleared before the lookup starts.
            _state.update { it.copy(isResolving = true, errorMessage = null) }
            try {
                val meta = withContext(Dispatchers.IO) { api.resolveWallProgram(code) }
                _state.update {
                    it.copy(
                        isResolving = false,
                        meta = meta,
                        code = meta.joinCode?.let { c -> normalizeCode(c) } ?: code,
                        showCodeError = false,
                    )
                }
            } catch (error: Exception) {
                // On failure meta is set to null, so no result from an earlier lookup remains next
                // to the error.
                _state.update {
                    it.copy(
                        isResolving = false,
                        meta = null,
                        showCodeError = true,
                        errorMessage = error.message,
                    )
                }
            }
        }
    }

    /**
     * Login is decided by the loggedIn argument, not the isLoggedIn field; when it is false only
     * requiresLogin is set and nothing is sent.
     */
    fun join(language: AppLanguage, loggedIn: Boolean) {
        if (!loggedIn) {
            _state.update { it.copy(requiresLogin = true) }
            return
        }
        // The form values are read once before launching, so edits made during the request don't
        // change what is sent.
        val snapshot = _state.value
        val code = snapshot.code
        // A short code returns here without setting showCodeError.
        if (code.length < 4) return
        viewModelScope.launch {
            _state.update { it.copy(isJoining = true, errorMessage = null, requiresLogin = false) }
            try {
                val joined = withContext(Dispatchers.IO) {
                    api.joinWallProgram(
                        code,
                        snapshot.displayName.trim(),
                        snapshot.note.trim(),
                        snapshot.birthday.trim(),
                        true,
                    )
                }
                _state.update {
                    it.copy(
                        isJoining = false,
                        isJoined = true,
                        programId = joined.program?.id ?: it.meta?.programId,
                        participantId = joined.participant?.id,
                    )
                }
            } catch (error: Exception) {
                _state.update { it.copy(isJoining = false, errorMessage = error.message) }
            }
        }
    }

    fun uploadMedia(file: File, mimeType: String, isVideo: Boolean, language: AppLanguage) {
        // Both ids come from a successful join.
        val programId = _state.value.programId ?: return
        val participantId = _state.value.participantId ?: return
        // While isUploading is true, further uploads are ignored.
        if (_state.value.isUploading) return
        viewModelScope.launch {
            _state.update { it.copy(isUploading = true, errorMessage = null) }
            try {
                withContext(Dispatchers.IO) {
                    api.uploadWallProgramMedia(programId, participantId, file, mimeType, isVideo)
                }
                _state.update {
                    // The success text is localized for the given language.
                    it.copy(isUploading = false, successMessage = WallDisplayL10n.programUploadOk(language))
                }
            } catch (error: Exception) {
                _state.update { it.copy(isUploading = false, errorMessage = error.message) }
            }
        }
    }

    fun dismissMessages() {
        _state.update { it.copy(errorMessage = null, successMessage = null) }
    }

    companion object {
        /**
         * Trims, upper-cases, removes every character outside A-Z and 0-9 and keeps at most eight,
         * so "abc-def-ghi-j" becomes "ABCDEFGH".
         */
        fun normalizeCode(raw: String): String =
            raw.trim().uppercase().replace(Regex("[^A-Z0-9]"), "").take(8)

        fun factory(context: Context, code: String, isLoggedIn: Boolean): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // TokenStore gets the application context rather than the context passed in.
                val app = context.applicationContext
                // The cast is unchecked because this factory builds this view model whatever
                // modelClass is requested.
                return WallProgramJoinViewModel(
                    api = TekliNameApi(ApiClient(TokenStore(app))),
                    initialCode = code,
                    isLoggedIn = isLoggedIn,
                ) as T
            }
        }
    }
}
