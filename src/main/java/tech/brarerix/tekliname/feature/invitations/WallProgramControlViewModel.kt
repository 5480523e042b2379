/*
 * Drives the host controls for one invitation's wall program. It keeps one WallProgramUiState in a
 * StateFlow, fed by periodic reloads, live socket pushes and the results of host actions. start
 * opens the socket once and runs a polling loop whose delay depends on whether the socket reports
 * a connection. stop cancels both, and onCleared calls it. Every program that comes back from the
 * API or the socket goes through applyProgram, which keeps a cached mini-program code when a newer
 * program lacks one. Most host actions share the isOperating flag as a guard and report through
 * toastMessage or errorMessage.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.models.WallProgramDto
import tech.brarerix.tekliname.core.models.WallProgramParticipantDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * Holds one invitation's wall program state. The api and invitationId are internal so other code
 * in the module can reach them; tokenStore is used only to get the socket's access token.
 */
class WallProgramControlViewModel(
    internal val api: TekliNameApi,
    private val tokenStore: TokenStore,
    internal val invitationId: Int,
) : ViewModel() {

    /**
     * This is the only mutable state. Every change goes through update with a copy, so fields not
     * named in a copy keep their values.
     */
    private val _state = MutableStateFlow(WallProgramUiState())
    val state: StateFlow<WallProgramUiState> = _state.asStateFlow()

    /**
     * The single polling loop. Only start assigns it, and start cancels the old loop first, so
     * repeated start calls leave one loop running.
     */
    private var pollJob: Job? = null
    /**
     * The socket callbacks set this flag. Only the polling loop reads it, to choose its delay.
     */
    private var wsConnected = false
    /**
     * Makes ensureLiveSocket connect once across repeated start calls. stop resets it so the next
     * start connects again.
     */
    private var liveSocketStarted = false

    /**
     * The callbacks are set in apply, before connect is ever called, so no early connected event
     * or queue push is missed.
     */
    private val liveSocket = InvitationLiveRoomWebSocket(scope = viewModelScope).apply {
        onConnected = { wsConnected = true }
        onDisconnected = { wsConnected = false }
        onWallProgramQueue = { data -> applyProgramFromWs(data) }
    }

    /**
     * The first reload is not silent, so it shows loading and errors. Later reloads are silent.
     * Calling start again cancels the old loop and starts a new one with the new language.
     */
    fun start(language: AppLanguage) {
        pollJob?.cancel()
        ensureLiveSocket()
        pollJob = viewModelScope.launch {
            reload(language)
            while (isActive) {
                // Poll less often while the live socket pushes updates.
                delay(if (wsConnected) 20_000 else 8000)
                reload(language, silent = true)
            }
        }
    }

    /**
     * Cancels polling and disconnects. It also clears both socket flags so a later start begins
     * from a clean state.
     */
    fun stop() {
        pollJob?.cancel()
        pollJob = null
        liveSocketStarted = false
        liveSocket.disconnect(false)
        wsConnected = false
    }

    /**
     * The access token is read when connect is called, not when the ViewModel is built.
     */
    private fun ensureLiveSocket() {
        if (liveSocketStarted) return
        liveSocketStarted = true
        liveSocket.connect(
            invitationId = invitationId,
            accessToken = tokenStore.accessToken(),
        )
    }

    /**
     * The org.json object is turned back into a string and decoded with kotlinx serialization. Any
     * decode failure becomes null, and the push is dropped without a message.
     */
    private fun applyProgramFromWs(data: JSONObject) {
        val parsed = runCatching {
            wallProgramJson.decodeFromString(
                WallProgramDto.serializer(),
                data.toString(),
            )
        }.getOrNull()
        if (parsed == null) return
        // Ignore pushes for a different program than the one shown.
        val selected = _state.value.program?.id
        // If nothing is shown yet, every push is taken. If program 5 is shown, a push for program
        // 7 returns here with no change.
        if (selected != null && parsed.id != selected) return
        applyProgram(parsed)
        // A valid push counts as fresh data, so it also ends any loading state and clears the
        // error banner.
        _state.update { it.copy(isLoading = false, errorMessage = null) }
    }

    // Keeps the cached mini-program code when the incoming program has none.
    private fun mergeProgram(program: WallProgramDto?): WallProgramDto? {
        if (program == null) return null
        val cache = _state.value.cachedWxacodeDataUrl
        val incomingQr = program.wxacodeDataUrl
        // Example: if the incoming code is null or blank and the cache holds a value, the copy
        // carries the cached value. A non-blank incoming code is kept as is. If both are blank,
        // the program is returned unchanged.
        if (incomingQr.isNullOrBlank() && !cache.isNullOrBlank()) {
            return program.copy(wxacodeDataUrl = cache)
        }
        return program
    }

    /**
     * The cache only moves forward to a new non-blank code. A null program clears the shown
     * program but keeps the cache, so a program loaded later can still reuse it.
     */
    private fun applyProgram(program: WallProgramDto?) {
        val merged = mergeProgram(program)
        val newCache = merged?.wxacodeDataUrl?.takeIf { it.isNotBlank() }
            ?: _state.value.cachedWxacodeDataUrl
        _state.update {
            it.copy(
                program = merged,
                cachedWxacodeDataUrl = newCache,
            )
        }
    }

    /**
     * The currently shown program, which may be null, is passed to reloadProgram. A silent reload
     * does not set isLoading, and when it fails it keeps the previous errorMessage, so background
     * polls never raise a new error.
     */
    fun reload(language: AppLanguage, silent: Boolean = false) {
        viewModelScope.launch {
            if (!silent) {
                _state.update { it.copy(isLoading = true, errorMessage = null) }
            }
            try {
                val program = withContext(Dispatchers.IO) {
                    reloadProgram(_state.value.program)
                }
                applyProgram(program)
                // isRefreshing is cleared here and in the catch block, so refresh's indicator ends
                // whatever the outcome.
                _state.update { it.copy(isLoading = false, isRefreshing = false) }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        isLoading = false,
                        isRefreshing = false,
                        errorMessage = if (silent) it.errorMessage else error.message ?: WallDisplayL10n.loadFailed(language),
                    )
                }
            }
        }
    }

    /**
     * isRefreshing is set before the non-silent reload, so the refresh indicator and the loading
     * state show together.
     */
    fun refresh(language: AppLanguage) {
        _state.update { it.copy(isRefreshing = true) }
        reload(language)
    }

    fun setCreateKind(kind: String) {
        // Any other value falls back to birthday. For example, setCreateKind("wedding") stores
        // "birthday".
        val allowed = setOf("birthday", "proposal", "anniversary", "custom")
        _state.update { it.copy(createKind = if (kind in allowed) kind else "birthday") }
    }

    /**
     * Unlike the other program actions, create does not need a shown program. createKind is read
     * inside the coroutine, after isOperating has been set.
     */
    fun create(language: AppLanguage) {
        // The guard checks isOperating but does not set it. The flag is set later, inside the
        // launched coroutine.
        if (_state.value.isOperating) return
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val kind = _state.value.createKind
                val program = withContext(Dispatchers.IO) {
                    api.createWallProgram(
                        invitationId = invitationId,
                        kind = kind,
                    )
                }
                applyProgram(program)
                _state.update {
                    it.copy(
                        isOperating = false,
                        toastMessage = WallDisplayL10n.programCreateOk(language),
                    )
                }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        isOperating = false,
                        errorMessage = error.message ?: WallDisplayL10n.loadFailed(language),
                    )
                }
            }
        }
    }

    /**
     * Returns without any state change when no program is shown or another action is running. The
     * program the server returns replaces the shown one.
     */
    fun goLive(language: AppLanguage) {
        val programId = _state.value.program?.id ?: return
        if (_state.value.isOperating) return
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val program = withContext(Dispatchers.IO) {
                    api.goLiveWallProgram(invitationId, programId)
                }
                applyProgram(program)
                _state.update {
                    it.copy(
                        isOperating = false,
                        toastMessage = WallDisplayL10n.programLiveOk(language),
                    )
                }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        isOperating = false,
                        errorMessage = error.message ?: WallDisplayL10n.loadFailed(language),
                    )
                }
            }
        }
    }

    /**
     * Works like goLive, but calls the end endpoint and shows its own success toast.
     */
    fun end(language: AppLanguage) {
        val programId = _state.value.program?.id ?: return
        if (_state.value.isOperating) return
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val program = withContext(Dispatchers.IO) {
                    api.endWallProgram(invitationId, programId)
                }
                applyProgram(program)
                _state.update {
                    it.copy(
                        isOperating = false,
                        toastMessage = WallDisplayL10n.programEndOk(language),
                    )
                }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        isOperating = false,
                        errorMessage = error.message ?: WallDisplayL10n.loadFailed(language),
                    )
                }
            }
        }
    }

    /**
     * Needs no program id here. The result of patchStageScene is not applied to state, so the
     * shown program stays the same until the next reload or push.
     */
    fun stageScene(language: AppLanguage) {
        if (_state.value.isOperating) return
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                withContext(Dispatchers.IO) {
                    patchStageScene()
                }
                _state.update {
                    it.copy(
                        isOperating = false,
                        toastMessage = WallDisplayL10n.programSceneOk(language),
                    )
                }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        isOperating = false,
                        errorMessage = error.message ?: WallDisplayL10n.loadFailed(language),
                    )
                }
            }
        }
    }

    /**
     * The returned program replaces the shown one. A successful call shows no toast; only failures
     * set errorMessage.
     */
    fun setCurrent(participantId: Int, language: AppLanguage) {
        val programId = _state.value.program?.id ?: return
        if (_state.value.isOperating) return
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val program = withContext(Dispatchers.IO) {
                    api.setCurrentWallProgram(invitationId, programId, participantId)
                }
                applyProgram(program)
                _state.update { it.copy(isOperating = false) }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        isOperating = false,
                        errorMessage = error.message ?: WallDisplayL10n.loadFailed(language),
                    )
                }
            }
        }
    }

    /**
     * The action string is passed to the API without a check here. The returned program replaces
     * the shown one.
     */
    fun mark(participantId: Int, action: String, language: AppLanguage) {
        val programId = _state.value.program?.id ?: return
        if (_state.value.isOperating) return
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val program = withContext(Dispatchers.IO) {
                    api.markWallProgramStatus(invitationId, programId, participantId, action)
                }
                applyProgram(program)
                _state.update { it.copy(isOperating = false) }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        isOperating = false,
                        errorMessage = error.message ?: WallDisplayL10n.loadFailed(language),
                    )
                }
            }
        }
    }

    /**
     * direction is added to the participant's index and the two ids swap places. Example: with
     * queue [4, 9, 2], move(9, -1, ...) gives index 1 and target 0, so the order sent is [9, 4,
     * 2]. The whole new order is sent, and the server's program replaces the local one.
     */
    fun move(participantId: Int, direction: Int, language: AppLanguage) {
        val program = _state.value.program ?: return
        val order = (program.queue ?: emptyList()).map { it.id }.toMutableList()
        val index = order.indexOf(participantId)
        val target = index + direction
        // A missing participant gives index -1. A null queue becomes empty and also gives -1. A
        // target outside the list returns here too. In each case no request is made and
        // isOperating is not touched.
        if (index < 0 || target < 0 || target >= order.size) return
        if (_state.value.isOperating) return
        val swap = order[target]
        order[target] = order[index]
        order[index] = swap
        viewModelScope.launch {
            _state.update { it.copy(isOperating = true) }
            try {
                val updated = withContext(Dispatchers.IO) {
                    api.reorderWallProgramQueue(
                        invitationId = invitationId,
                        programId = program.id,
                        order = order,
                    )
                }
                applyProgram(updated)
                _state.update { it.copy(isOperating = false) }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        isOperating = false,
                        errorMessage = error.message ?: WallDisplayL10n.loadFailed(language),
                    )
                }
            }
        }
    }

    /**
     * Clears both the error and the toast at once.
     */
    fun dismissMessages() {
        _state.update { it.copy(errorMessage = null, toastMessage = null) }
    }

    fun openMedia(participant: WallProgramParticipantDto, language: AppLanguage) {
        // Opening media needs a shown program but does not check isOperating. Calling it for
        // another participant replaces the current selection and its list.
        val programId = _state.value.program?.id ?: return
        // isMediaLoading is true only while the list request runs. Both outcomes set it back to false,
        // and the selected participant stays set until closeMedia.
        viewModelScope.launch {
            _state.update {
                it.copy(
                    mediaParticipantId = participant.id,
                    mediaParticipantName = participant.displayName,
                    mediaItems = emptyList(),
                    isMediaLoading = true,
                )
            }
            try {
                val payload = withContext(Dispatchers.IO) {
                    // Only guests with a non-blank name are looked up by guestSourceId. Everyone
                    // else, including guests with a blank name, is looked up by registrationId,
                    // using the same participant.id.
                    if (participant.kind == "guest" && participant.name.isNotBlank()) {
                        api.listWallProgramMedia(
                            invitationId = invitationId,
                            programId = programId,
                            guestSourceId = participant.id,
                        )
                    } else {
                        api.listWallProgramMedia(
                            invitationId = invitationId,
                            programId = programId,
                            registrationId = participant.id,
                        )
                    }
                }
                // A null items list in the payload is stored as an empty list.
                _state.update { it.copy(mediaItems = payload.items ?: emptyList(), isMediaLoading = false) }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        isMediaLoading = false,
                        errorMessage = error.message ?: WallDisplayL10n.loadFailed(language),
                    )
                }
            }
        }
    }

    /**
     * Resets every media field that openMedia sets, which ends the selection.
     */
    fun closeMedia() {
        _state.update {
            it.copy(
                mediaParticipantId = null,
                mediaParticipantName = null,
                mediaItems = emptyList(),
                isMediaLoading = false,
            )
        }
    }

    /**
     * The returned item replaces the matching item in mediaItems in place, so the open list
     * updates without a new request. A silent reload then refreshes the program. This does not
     * touch isOperating or isMediaLoading.
     */
    fun hideMedia(photoId: Int, language: AppLanguage) {
        val programId = _state.value.program?.id ?: return
        viewModelScope.launch {
            try {
                val updated = withContext(Dispatchers.IO) {
                    api.hideWallProgramMedia(invitationId, programId, photoId)
                }
                _state.update { current ->
                    current.copy(
                        mediaItems = current.mediaItems.map { if (it.id == photoId) updated else it },
                    )
                }
                reload(language, silent = true)
            } catch (error: Exception) {
                _state.update {
                    it.copy(errorMessage = error.message ?: WallDisplayL10n.loadFailed(language))
                }
            }
        }
    }

    /**
     * Same flow as hideMedia, using the show endpoint.
     */
    fun showMedia(photoId: Int, language: AppLanguage) {
        val programId = _state.value.program?.id ?: return
        viewModelScope.launch {
            try {
                val updated = withContext(Dispatchers.IO) {
                    api.showWallProgramMedia(invitationId, programId, photoId)
                }
                _state.update { current ->
                    current.copy(
                        mediaItems = current.mediaItems.map { if (it.id == photoId) updated else it },
                    )
                }
                reload(language, silent = true)
            } catch (error: Exception) {
                _state.update {
                    it.copy(errorMessage = error.message ?: WallDisplayL10n.loadFailed(language))
                }
            }
        }
    }

    /**
     * stop runs before super.onCleared, while the socket and the polling job are still in place.
     */
    override fun onCleared() {
        stop()
        super.onCleared()
    }

    companion object {
        /**
         * Each created ViewModel gets its own TokenStore and TekliNameApi. Only applicationContext
         * is passed on, so nothing built here keeps the calling screen's Context.
         */
        fun factory(context: Context, invitationId: Int): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // The cast is unchecked. This factory returns a WallProgramControlViewModel
                // whatever modelClass is asked for.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val tokenStore = TokenStore(context.applicationContext)
                    val api = TekliNameApi(tokenStore)
                    return WallProgramControlViewModel(api, tokenStore, invitationId) as T
                }
            }
    }
}
